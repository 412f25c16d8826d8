/*
 * Drives the push-command receiver by broadcasting the intent a cloud-messaging push delivers,
 * then checks the effect on telecom, SMS, notifications and the PC endpoint. Calls come from
 * TelecomTestCalls, whose telecom list records the call-control actions in order. forgetCalls runs
 * after every test so no call outlives it. Each command idles the main looper, so anything the
 * receiver posts without a delay has run before the assertions.
 */
package com.peldenex.peldenex_proto

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.ParcelUuid
import android.provider.Telephony
import android.telecom.CallEndpoint
import android.telecom.TelecomManager
import android.telephony.SmsManager
import app.callutil.VoicemailHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class CommandReceiverTest {
    private val context = RuntimeEnvironment.getApplication()
    private val calls = TelecomTestCalls(context)
    private val main = shadowOf(Looper.getMainLooper())

    @After
    fun forgetCalls() = calls.forgetCalls()

    /** A push from the PC, as Firebase hands it to the app. */
    private fun command(command: String, vararg extras: Pair<String, String>) {
        // Scoped to this package so only the app's receiver gets it. Every extra is a string, as
        // in a push's data payload.
        val push = Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.packageName)
            .putExtra("type", "command").putExtra("command", command)
        extras.forEach { (key, value) -> push.putExtra(key, value) }
        context.sendBroadcast(push)
        main.idle()
    }

    @Test
    fun openContactNotifiesAndItsTapOpensTheContact() {
        // The card key holds the national digits while the command gives the number in
        // international form. The notification title being the card's name shows that the two are
        // matched.
        VoicemailHelper.callCards(context).edit().putString("612345678", JSONObject().put("name", "Alice Martin").toString()).commit()
        command("open_contact", "number" to "+33612345678", "note" to "Quote sent")
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(4646)
        assertEquals("Alice Martin", notification.extras.getString("android.title"))
        // Sending the content intent acts as the tap. The activity it starts carries target
        // "contact:" plus the number.
        notification.contentIntent.send()
        main.idle()
        assertEquals("contact:+33612345678", shadowOf(context).nextStartedActivity.getStringExtra("target"))
    }

    @Test
    fun answerWithSpeakerThenHangUp() {
        val service = calls.service()
        // A speaker endpoint has to be available before the call arrives, so the answer command
        // has one to switch to.
        service.onAvailableCallEndpointsChanged(listOf(CallEndpoint("Speaker", CallEndpoint.TYPE_SPEAKER, ParcelUuid(UUID.randomUUID()))))
        service.onCallAdded(calls.ringingCall("+33 6 12 34 56 78"))
        command("answer", "speaker" to "1")
        // The switch to speaker comes after a delay, so 800 ms of looper time pass before the
        // hangup. The expected order is answer, endpoint change, then disconnect.
        main.idleFor(Duration.ofMillis(800))
        command("hangup")
        assertEquals(listOf("answerCall", "requestCallEndpointChange", "disconnectCall"), calls.telecom)
    }

    @Test
    fun rejectDeclinesAndTextsTheCaller() {
        calls.service().onCallAdded(calls.ringingCall("+33 6 12 34 56 78"))
        // The reply goes to the caller's number exactly as the call gave it, spaces included, and
        // the body is sent as a single SMS part.
        command("reject", "body" to "Driving, later.")
        assertEquals(listOf("rejectCall"), calls.telecom)
        val sms = shadowOf(context.getSystemService(SmsManager::class.java)).lastSentMultipartTextMessageParams
        assertEquals("+33 6 12 34 56 78" to "Driving, later.", sms.destinationAddress to sms.parts.single())
    }

    @Test
    fun dialPlacesTheCall() {
        command("dial", "number" to "+33612345678")
        val placed = shadowOf(context.getSystemService(TelecomManager::class.java)).allOutgoingCalls.single()
        assertEquals("+33612345678", placed.address.schemeSpecificPart)
    }

    @Test
    fun smsIsSentAndTheThreadReachesThePc() {
        // The sent message is already in the SMS provider, so the thread read after sending
        // includes it.
        givenSms(context, "+33612345678", "On my way", Telephony.Sms.MESSAGE_TYPE_SENT)
        // pc.url and the token go into the Flutter preferences under the keys the app reads for
        // the PC server.
        LocalServer().use { pc ->
            context.getSharedPreferences("FlutterSharedPreferences", 0).edit()
                .putString("flutter.pc_server_url", pc.url).putString("flutter.pc_token", "t0k").commit()
            command("sms", "number" to "+33612345678", "body" to "On my way")
            assertEquals("On my way", shadowOf(context.getSystemService(SmsManager::class.java)).lastSentMultipartTextMessageParams.parts.single())
            // The upload to the PC runs after a delay; 3 s of looper time let it post.
            main.idleFor(Duration.ofMillis(3000))
            val posted = pc.next()!!
            // pc.next() gives the path, the bearer token and the JSON body in one string; the body
            // is everything after the token.
            assertTrue(posted, posted.startsWith("/api/events/sms Bearer t0k "))
            val messages = JSONObject(posted.substringAfter("t0k ")).getJSONArray("messages")
            assertEquals("On my way", messages.getJSONObject(0).getString("body"))
        }
    }

    @Test
    fun anUnknownCommandDoesNothing() {
        calls.service().onCallAdded(calls.ringingCall("+33 6 12 34 56 78"))
        command("self_destruct")
        // An unknown command is ignored, so the ringing call gets no telecom action.
        assertEquals(emptyList<String>(), calls.telecom)
    }
}
