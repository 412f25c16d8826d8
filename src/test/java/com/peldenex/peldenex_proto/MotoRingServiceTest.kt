/*
 * Robolectric tests of the voice prompt for a call ringing while a trigger headset is connected.
 * ringOnTheHeadset connects the headset and installs a recogniser, then rings a call. It starts
 * the resulting MotoRingService, fires the TTS init and finishes the "ask" utterance, leaving the
 * service listening. say feeds one recognised phrase, and the tests check the telecom action it
 * leads to and whether the service stopped.
 */
package com.peldenex.peldenex_proto

import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class MotoRingServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val calls = TelecomTestCalls(context)

    @After
    fun forgetCalls() = calls.forgetCalls()

    /** A trigger headset connected, a recognition service installed, and a call ringing. */
    private fun ringOnTheHeadset(): MotoRingService {
        val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        context.getSharedPreferences("moto_mode", 0).edit().putString("trigger_devices", device.address).commit()
        // The headset proxy reports this device as connected, which the app needs to treat the
        // ring as on the headset.
        val headset = Shadow.newInstanceOf(BluetoothHeadset::class.java)
        shadowOf(headset).addConnectedDevice(device)
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset)
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(RecognitionService.SERVICE_INTERFACE),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "speech"; name = "speech.Service" } })
        calls.service().onCallAdded(calls.ringingCall("+33 6 12 34 56 78"))
        // The first started service must be MotoRingService, so the ring alone starts it.
        val started = shadowOf(context).nextStartedService
        assertEquals(MotoRingService::class.java.name, started.component!!.className)
        val service = Robolectric.buildService(MotoRingService::class.java, started).create().startCommand(0, 1).get()
        shadowOf(Looper.getMainLooper()).idle()
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idle()
        // The announcement must contain the caller's number; on failure the spoken text is shown.
        assertTrue(shadowOf(tts).lastSpokenText, shadowOf(tts).lastSpokenText.contains("+33 6 12 34 56 78"))
        shadowOf(tts).utteranceProgressListener.onDone("ask")
        shadowOf(Looper.getMainLooper()).idle()
        return service
    }

    private fun say(words: String) {
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(words))
        })
        // Idling runs whatever the app posts in reply to the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theCallerIsAnnouncedOnTheHeadsetAndAnsweredByVoice() {
        val service = ringOnTheHeadset()
        // Android 14 lets a service listen in the foreground only with the manifest's microphone type.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE,
            context.packageManager.getServiceInfo(android.content.ComponentName(context, MotoRingService::class.java), 0).foregroundServiceType)
        // "yes please" answers the call, and the service stops afterwards.
        say("yes please")
        assertEquals(listOf("answerCall"), calls.telecom)
        assertTrue(service.stopped)
    }

    @Test
    fun anUnclearReplyPromptsAgainAndRejectDeclines() {
        ringOnTheHeadset()
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        say("hmm")
        // Two spoken texts: the first prompt plus the repeat after "hmm", with no telecom action.
        assertEquals(2, shadowOf(tts).spokenTextList.size)
        // The repeated prompt must finish before the recogniser listens again.
        shadowOf(tts).utteranceProgressListener.onDone("ask")
        shadowOf(Looper.getMainLooper()).idle()
        // "decline" leads to a rejection and nothing else.
        say("decline")
        assertEquals(listOf("rejectCall"), calls.telecom)
    }

    @Test
    fun thePromptEndsWhenTheCallStopsRinging() {
        val service = ringOnTheHeadset()
        // The ringing call is the only one CallManager tracks.
        val call = app.telephony.CallManager.calls.keys.single()
        shadowOf(call).setState(android.telecom.Call.STATE_DISCONNECTED)
        // 400 ms of virtual time is enough for the service to see the call is no longer ringing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        assertTrue(service.stopped)
        // Ending the prompt this way takes no telecom action.
        assertEquals(emptyList<String>(), calls.telecom)
    }
}
