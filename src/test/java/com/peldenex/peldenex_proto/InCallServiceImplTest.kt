package com.peldenex.peldenex_proto

import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.speech.tts.TextToSpeech
import org.robolectric.shadows.ShadowTextToSpeech
import app.car.CarNoteQueue
import app.car.VoicemailReader
import java.time.Duration
import android.telecom.Call
import android.telecom.InCallAdapter
import android.telecom.Phone
import app.callutil.VoicemailHelper
import app.telephony.CallManager
import app.telephony.MissedCallNotifier
import com.android.internal.telecom.IInCallAdapter
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class InCallServiceImplTest {
    private val context = RuntimeEnvironment.getApplication()
    /** What the app asked Telecom to do with the calls (the adapter's method names). */
    private val telecom = mutableListOf<String>()

    private fun ringingCall(number: String) = call(number, Call.STATE_RINGING, Call.Details.DIRECTION_INCOMING)

    private fun call(number: String, state: Int, direction: Int): Call {
        val binder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInCallAdapter::class.java)) { _, method, _ ->
            telecom += method.name
            null
        } as IInCallAdapter
        val adapter = ReflectionHelpers.callConstructor(InCallAdapter::class.java, from(IInCallAdapter::class.java, binder))
        val call = ReflectionHelpers.callConstructor(Call::class.java, from(Phone::class.java, null),
            from(String::class.java, "call-$number"), from(InCallAdapter::class.java, adapter),
            from(String::class.java, context.packageName), from(Int::class.javaPrimitiveType, 34))
        shadowOf(call).setState(state)
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setState(state)
            .setCallDirection(direction).setHandle(Uri.fromParts("tel", number, null)).build())
        return call
    }

    @After
    fun forgetCalls() {
        CallManager.calls.clear()
        CallManager.callsCache.clear()
    }

    @Test
    fun aBlockedNumberIsRejectedSilentlyAndLoggedAsBlocked() {
        VoicemailHelper.encryptedPrefs(context, "blocked_numbers").edit().putBoolean("612345678", true).commit()
        val service = Robolectric.buildService(InCallServiceImpl::class.java).create().get()
        service.onCallAdded(ringingCall("+33 6 12 34 56 78"))
        assertEquals(listOf("rejectCall"), telecom)
        val logged = JSONArray(MissedCallNotifier.prefs(context).getString("queue", "[]")).getJSONObject(0)
        assertTrue(logged.getBoolean("blocked"))
        assertEquals(null, shadowOf(context).nextStartedActivity)
    }

    @Test
    fun aRingingCallIsTrackedAndOpensTheCallScreen() {
        val service = Robolectric.buildService(InCallServiceImpl::class.java).create().get()
        val call = ringingCall("+33 6 99 88 77 66")
        service.onCallAdded(call)
        assertTrue(CallManager.calls.containsKey(call))
        val screen = shadowOf(context).nextStartedActivity
        assertEquals(CallActivity::class.java.name, screen.component?.className)
        assertEquals("+33 6 99 88 77 66", screen.getStringExtra("number"))
    }

    @Test
    fun inTheCarTheCallsNoteDraftIsOfferedForDictationAndQueued() {
        VoicemailReader.ringAnnounce = true
        val service = Robolectric.buildService(InCallServiceImpl::class.java).create().get()
        val call = call("+33 6 12 34 56 78", Call.STATE_DIALING, Call.Details.DIRECTION_OUTGOING)
        service.onCallAdded(call)
        CallManager.calls[call]!!.noteDraft = "Bring the contract"
        service.onCallRemoved(call)
        VoicemailReader.ringAnnounce = false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        val prompt = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(4343)
        val dictate = prompt.actions[0]
        val reply = Intent().also {
            RemoteInput.addResultsToIntent(dictate.remoteInputs, it, Bundle().apply { putCharSequence("voice_reply", "Call at five") })
        }
        dictate.actionIntent.send(context, 0, reply)
        shadowOf(Looper.getMainLooper()).idle()
        val note = JSONArray(CarNoteQueue.getEncryptedPrefs(context).getString("queue", "[]")).getJSONObject(0)
        assertEquals("Bring the contract\nCall at five", note.getString("text"))
    }

    @Test
    fun inTheCarAKnownCallerIsAnnouncedAloud() {
        VoicemailHelper.callCards(context).edit().putString("612345678",
            org.json.JSONObject().put("name", "Alice Martin").put("company", "Acme").toString()).commit()
        VoicemailReader.ringAnnounce = true
        val service = Robolectric.buildService(InCallServiceImpl::class.java).create().get()
        service.onCallAdded(ringingCall("+33 6 12 34 56 78"))
        VoicemailReader.ringAnnounce = false
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(shadowOf(tts).lastSpokenText, shadowOf(tts).lastSpokenText.contains("Alice Martin, Acme"))
    }
}
