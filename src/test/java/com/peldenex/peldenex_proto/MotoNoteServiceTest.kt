/*
 * Robolectric test of the spoken note taken after a call made on a trigger headset. It routes the
 * call's audio to a Bluetooth device listed in the moto_mode preferences, ends the call, and
 * drives the started MotoNoteService by hand. It fires the TTS init, ends the "ask" utterance and
 * feeds "yes" to the recogniser, then stands in for the microphone through the Microphone shadow.
 * The recorder measures real wall-clock time, so the test sleeps on the thread as well as
 * advancing the looper.
 */
package com.peldenex.peldenex_proto

import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.telecom.Call
import android.telecom.CallAudioState
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MotoNoteServiceTest.Microphone::class])
class MotoNoteServiceTest {
    /** The microphone: the loudness the recorder hears. */
    @Implements(MediaRecorder::class)
    class Microphone : ShadowMediaRecorder() {
        @Implementation
        fun getMaxAmplitude(): Int = level

        companion object {
            /**
             * Static so the test can change it while the recorder is running; it starts at 0,
             * which reads as silence.
             */
            var level = 0
        }
    }

    private val context = RuntimeEnvironment.getApplication()
    private val calls = TelecomTestCalls(context)
    private val main = shadowOf(Looper.getMainLooper())

    @After
    fun forgetCalls() = calls.forgetCalls()

    @Test
    fun afterACallOnTheHeadsetASpokenNoteIsRecordedIntoTheOutbox() {
        val device = context.getSystemService(BluetoothManager::class.java)!!.adapter.getRemoteDevice("00:11:22:33:44:55")
        // The device address listed in trigger_devices marks this headset as one that should start
        // a note.
        context.getSharedPreferences("moto_mode", 0).edit().putString("trigger_devices", device.address).commit()
        shadowOf(context).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        // Registering a recognition service lets SpeechRecognizer find one, so the service can
        // listen for the spoken answer.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(RecognitionService.SERVICE_INTERFACE),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "speech"; name = "speech.Service" } })
        val service = calls.service()
        val call = calls.call("+33 6 12 34 56 78", Call.STATE_ACTIVE, Call.Details.DIRECTION_OUTGOING)
        service.onCallAdded(call)
        // The route is Bluetooth with the trigger device active, so the app knows the call ran on
        // the headset.
        service.onCallAudioStateChanged(CallAudioState(false, CallAudioState.ROUTE_BLUETOOTH,
            CallAudioState.ROUTE_BLUETOOTH or CallAudioState.ROUTE_EARPIECE, device, setOf(device)))
        shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE)
        service.onCallRemoved(call)
        // Other services may start first, so started services are drained until the
        // MotoNoteService intent turns up.
        val started = generateSequence { shadowOf(context).nextStartedService }.first { it.component?.className == MotoNoteService::class.java.name }
        val notes = Robolectric.buildService(MotoNoteService::class.java, started).create().startCommand(0, 1).get()

        // The service waits before speaking, and 800 ms of virtual time covers that delay.
        main.idleFor(Duration.ofMillis(800))
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        main.idle()
        // Finishing the "ask" utterance is what starts listening for the answer.
        shadowOf(tts).utteranceProgressListener.onDone("ask")
        main.idle()
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("yes"))
        })
        // lastTarget is the path the recorder writes to; 2048 bytes are written so the file is not
        // empty when the note is saved.
        val recording = File(notes.lastTarget!!)
        recording.writeBytes(ByteArray(2048))
        // The recorder checks the wall clock: sound after 0.6 s, then 3.5 s of silence end the note.
        Microphone.level = 2000
        // A 700 ms sleep passes the 0.6 s mark with sound, and the looper idle lets the recorder
        // sample it.
        Thread.sleep(700)
        main.idleFor(Duration.ofMillis(400))
        Microphone.level = 0
        // 3.6 s of silence exceeds the 3.5 s limit, so the next poll ends the note.
        Thread.sleep(3600)
        main.idleFor(Duration.ofMillis(400))

        // The outbox entry links the called number to the recording's absolute path.
        val note = JSONArray(context.getSharedPreferences("moto_mode", 0).getString("outbox", "[]")).getJSONObject(0)
        assertEquals("+33 6 12 34 56 78", note.getString("number"))
        assertEquals(recording.absolutePath, note.getString("audioPath"))
        assertEquals("Note saved.", shadowOf(tts).lastSpokenText)
    }
}
