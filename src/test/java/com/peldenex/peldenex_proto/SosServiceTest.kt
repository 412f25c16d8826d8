/*
 * Tests the SOS feature under Robolectric. The foreground service is started and stopped with
 * intents that carry a JSON config, and the test reads back its static active flag and caller
 * suffixes. A local relay captures the service's position reports, and the Dart channel, the
 * spoken announcements and the call-speaker timer are driven through shadows. Every asynchronous
 * step becomes visible only after the test idles the main looper or advances its clock with
 * idleFor.
 */
package com.peldenex.peldenex_proto

import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.ShadowTextToSpeech
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SosServiceTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun startedWithAConfigItReportsItsPositionAndFlagsSosCallersUntilStopped() {
        // GPS is enabled and given a last known fix, so the service has a position to report as
        // soon as it starts, without waiting for live location updates.
        val locations = shadowOf(context.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 48.85; longitude = 2.35; accuracy = 12f
        })
        // The relay is opened in use so that its server is closed even when an assertion fails
        // inside the block.
        LocalServer().use { relay ->
            val config = JSONObject().put("intervalMillis", 60_000).put("contacts", JSONArray().put("+33 6 12 34 56 78"))
                .put("relayUrl", relay.url + "/sos/").put("relayToken", "abc").put("relayAuth", "k")
            // The config travels as a JSON string extra. The relay URL ends in a slash, so the
            // expected report path is the prefix followed directly by the token.
            val start = Intent(SosService.ACTION_START).putExtra("config", config.toString())
            val controller = Robolectric.buildService(SosService::class.java, start).create().startCommand(0, 1)
            // A plain idle does not move the clock, so only the work posted at start runs; the 60
            // s interval keeps any later report out of the test.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(SosService.sosActive)
            // The spaced, country-prefixed contact is expected to yield a single suffix with the
            // spaces and the country prefix removed.
            assertEquals(setOf("612345678"), SosService.sosSuffixes)
            // The double bang fails the test with a null pointer if the relay received no request.
            val report = relay.next()!!
            // The relay's record holds the request path, then the authorization header value, then
            // the body. The report's text is the assertion message, so a failure shows what
            // arrived.
            assertTrue(report, report.startsWith("/sos/abc Bearer k "))
            val position = JSONObject(report.substringAfter("Bearer k "))
            assertEquals(48.85 to 2.35, position.getDouble("lat") to position.getDouble("lng"))

            // Stopping reuses the same controller with a new start id. isStoppedBySelf shows that
            // the service ends itself on the stop action.
            controller.withIntent(Intent(SosService.ACTION_STOP)).startCommand(0, 2)
            assertTrue(shadowOf(controller.get()).isStoppedBySelf)
            controller.destroy()
            // The static flag and suffixes are expected to be cleared only once the service is
            // destroyed, not by the stop command alone.
            assertFalse(SosService.sosActive)
            assertEquals(emptySet<String>(), SosService.sosSuffixes)
        }
    }

    @Test
    fun dartStartsTheServiceWithItsConfig() {
        val dart = DartSide()
        dart.call("startSosService", "{\"intervalMillis\":5000}")
        // DartSide's method call is expected to reach the application context as a started-service
        // intent, which the shadow queues in order.
        val started = shadowOf(context).nextStartedService
        assertEquals(SosService.ACTION_START to "{\"intervalMillis\":5000}", started.action to started.getStringExtra("config"))
        dart.call("stopSosService")
        assertEquals(SosService.ACTION_STOP, shadowOf(context).nextStartedService.action)
    }

    @Test
    fun theVoiceAlarmSpeaksThenListensAndStopCancelsIt() {
        // A resolvable recognition service is registered so that a speech recognizer can be
        // created; without it, the listening step after the announcement has no recognizer.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(RecognitionService.SERVICE_INTERFACE),
            ResolveInfo().apply { serviceInfo = ServiceInfo().apply { packageName = "speech"; name = "speech.Service" } })
        val dart = DartSide()
        // The method call answers success with no value at once, before the speech engine has even
        // initialised.
        assertEquals("success" to null, dart.call("sosVoiceAlarm", "SOS mode is on"))
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // The shadow engine never initialises on its own, so the test fires the init callback by
        // hand; only after that is the text spoken.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("SOS mode is on", shadowOf(tts).lastSpokenText)
        // Finishing the utterance with id sos_voice should both report the end of the announcement
        // to Dart and start listening.
        shadowOf(tts).utteranceProgressListener.onDone("sos_voice")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("sosAnnounceDone"), dart.events())
        // A partial result is enough to cancel, so the alarm does not wait for recognition to
        // finish.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnPartialResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("stop it"))
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("sosAnnounceDone", "sosVoiceCancel"), dart.events())
    }

    @Test
    fun theAnnouncementSpeaksOnTheAlarmStreamThenTellsDart() {
        val dart = DartSide()
        dart.call("sosAnnounce", "Alice is calling for help")
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Alice is calling for help", shadowOf(tts).lastSpokenText)
        // The same utterance finishing twice must still produce a single event, so Dart is told of
        // the end only once.
        shadowOf(tts).utteranceProgressListener.onDone("sos")
        shadowOf(tts).utteranceProgressListener.onDone("sos")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("sosAnnounceDone"), dart.events())
    }

    @Test
    fun anAnnouncementWithNoEngineLeftStillTellsDart() {
        val dart = DartSide()
        val main = android.os.Handler(Looper.getMainLooper())
        // The shared engine is cleared before init, so the listener finds no engine to speak with
        // and must still report completion to Dart.
        app.telephony.SosVoiceHelper.tts = null
        // The listener chain is built by hand with Kotlin reference holders, the same kind of
        // boxes a lambda captures, so onInit can be called directly.
        val listen = app.telephony.CallServiceAction(1, kotlin.jvm.internal.Ref.BooleanRef(), main, app.telephony.ActiveCallObserver(dart.activity, 2))
        app.telephony.SpeechInitListener(listen, main, kotlin.jvm.internal.Ref.ObjectRef<TextToSpeech>(), context, "Alice is calling for help")
            .onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("sosAnnounceDone"), dart.events())
    }

    @Test
    fun whileSosIsOnAnActiveCallIsPutOnTheSpeakerEvery5Seconds() {
        val calls = TelecomTestCalls(context)
        var sos: org.robolectric.android.controller.ServiceController<SosService>? = null
        try {
            val telecom = calls.service()
            // A speaker endpoint must be listed as available before the call is added, or the
            // service would have nowhere to route the call.
            telecom.onAvailableCallEndpointsChanged(listOf(android.telecom.CallEndpoint("Speaker", android.telecom.CallEndpoint.TYPE_SPEAKER,
                android.os.ParcelUuid(java.util.UUID.randomUUID()))))
            telecom.onCallAdded(calls.call("+33 6 12 34 56 78", android.telecom.Call.STATE_ACTIVE, android.telecom.Call.Details.DIRECTION_INCOMING))
            sos = Robolectric.buildService(SosService::class.java, Intent(SosService.ACTION_START).putExtra("config", "{}")).create().startCommand(0, 1)
            // After 4999 ms of simulated time no endpoint change has been requested; one more
            // millisecond reaches 5000 ms and triggers it, which pins the period exactly.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4999))
            assertFalse(calls.telecom.contains("requestCallEndpointChange"))
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1))
            assertTrue(calls.telecom.contains("requestCallEndpointChange"))
        } finally {
            // The service and CallManager are cleaned up in finally, because CallManager's state
            // is static and would leak into later tests if an assertion failed.
            sos?.destroy()
            calls.forgetCalls()
        }
    }
}
