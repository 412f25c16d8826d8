/*
 * Drives MainActivity's channel through DartSide for the calls that read or write the app's own
 * preference stores, and for the pushes the app sends back without being asked. Each test seeds a
 * store or a platform shadow on the shared Robolectric application, makes one or two calls, then
 * checks either the answer pair or the store itself. Tests that expect a push idle the main looper
 * first, because queued work has to run before anything is recorded. DartSide.events and the
 * executor's sent list then hold what reached Dart, in order.
 */
package com.peldenex.peldenex_proto

import android.content.Intent
import app.callutil.VoicemailHelper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's own stores that Dart reads and writes on MainActivity's channel. */
@RunWith(RobolectricTestRunner::class)
class ChannelPrefsTest {
    /**
     * Preferences written through this application are the ones the activity built by DartSide
     * reads, so seeding them here sets up what the channel sees.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val dart = DartSide()

    @Test
    fun triggerHeadsetsAndRecordedNotesOfMotoMode() {
        // Marking the address as a trigger makes it the only entry in the list read back just
        // after.
        dart.call("setTriggerDevice", mapOf("device" to "00:11:22:33:44:55", "trigger" to true))
        assertEquals("success" to listOf("00:11:22:33:44:55"), dart.call("getTriggerDevices"))
        // Two notes are written straight into the "outbox" array. Removing id "1" must leave only
        // the note with id "2".
        context.getSharedPreferences("moto_mode", 0).edit().putString("outbox", JSONArray()
            .put(JSONObject().put("id", "1").put("number", "0612345678").put("audioPath", "/n1.m4a"))
            .put(JSONObject().put("id", "2").put("number", "0698765432").put("audioPath", "/n2.m4a")).toString()).commit()
        dart.call("removeMotoNote", "1")
        // The answer is a list of maps, one per note still in the outbox.
        val notes = dart.call("loadMotoNotes").second as List<*>
        assertEquals(listOf("2"), notes.map { (it as Map<*, *>)["id"] })
    }

    @Test
    fun favouritesComeInTheirOrder() {
        // Store order is not favourites order: Alice is written first with favPos 1 and Bob second
        // with favPos 0. The answer is expected as Bob then Alice, so the list follows favPos from
        // 0 up.
        VoicemailHelper.callCards(context).edit()
            .putString("612345678", JSONObject().put("name", "Alice").put("favPos", 1).toString())
            .putString("698765432", JSONObject().put("name", "Bob").put("favPos", 0).toString()).commit()
        val favourites = dart.call("loadFavoriteContacts").second as List<*>
        assertEquals(listOf("Bob", "Alice"), favourites.map { (it as Map<*, *>)["name"] })
    }

    @Test
    fun theSharedTextQueueIsDrainedOnce() {
        context.getSharedPreferences("wa_queue", 0).edit().putStringSet("q", setOf("hello")).commit()
        // The first drain returns the queued text and empties the queue, so the second one returns
        // an empty list instead of repeating it.
        assertEquals("success" to listOf("hello"), dart.call("drainWaQueue"))
        assertEquals("success" to emptyList<String>(), dart.call("drainWaQueue"))
    }

    @Test
    fun theVcardForNfcSharingIsSaved() {
        dart.call("saveVcard", "BEGIN:VCARD\nFN:Alice\nEND:VCARD")
        assertEquals("BEGIN:VCARD\nFN:Alice\nEND:VCARD", context.getSharedPreferences("nfc_share", 0).getString("vcard", null))
    }

    @Test
    fun theRetrievedSmsCodeReachesDart() {
        // The retriever answers true before any SMS arrives; the message only comes later as a
        // broadcast.
        assertEquals("success" to true, dart.call("startSmsRetriever"))
        // Play services, which sends the retrieved SMS, holds the permission the receiver asks for.
        org.robolectric.Shadows.shadowOf(context).grantPermissions("com.google.android.gms.auth.api.phone.permission.SEND")
        // Sent to the whole application, so it reaches the receiver the retriever set up. Idling
        // the main looper then lets that receiver run before the events are read.
        context.sendBroadcast(Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
            .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "Your code is 123456"))
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("smsRetrieved"), dart.events())
    }

    @Test
    fun theSignalOfEachSimIsSentToDart() {
        org.robolectric.Shadows.shadowOf(context).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        // One active SIM, subscription 1 in slot 0. Its TelephonyManager is replaced by a separate
        // shadow, so the strength set on that shadow below is what the monitor reads.
        org.robolectric.Shadows.shadowOf(context.getSystemService(android.telephony.SubscriptionManager::class.java))
            .setActiveSubscriptionInfoList(listOf(org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo()))
        val telephony = context.getSystemService(android.telephony.TelephonyManager::class.java)
        val sim = org.robolectric.shadow.api.Shadow.newInstanceOf(android.telephony.TelephonyManager::class.java)
        org.robolectric.Shadows.shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, sim)
        dart.call("startSignalMonitor")
        // Only the LTE part is built with readings and the others keep their defaults. The reading
        // pushed to Dart is expected to name its radio type "4G".
        org.robolectric.Shadows.shadowOf(sim).setSignalStrength(android.telephony.SignalStrength(android.telephony.CellSignalStrengthCdma(),
            android.telephony.CellSignalStrengthGsm(), android.telephony.CellSignalStrengthWcdma(), android.telephony.CellSignalStrengthTdscdma(),
            android.telephony.CellSignalStrengthLte(-80, -100, 10, 100, 20, 0), android.telephony.CellSignalStrengthNr()))
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("signalStrengthChanged"), dart.events())
        // The push carries a list with one map per SIM, so with one SIM it holds a single reading.
        val reading = (dart.activity.flutterEngine.dartExecutor.sent.single().arguments as List<*>).single() as Map<*, *>
        assertEquals("4G", reading["rat"])
    }

    @Test
    fun theCallStateIsPushedToDart() {
        // The finally block runs forgetCalls even when an assertion fails, so the ringing call
        // does not carry over into later tests.
        val calls = TelecomTestCalls(context)
        try {
            calls.service().onCallAdded(calls.ringingCall("+33 6 12 34 56 78"))
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            // Other pushes may be sent as well, so the first callStateChanged message is picked
            // rather than the only one. Its argument is expected to be true while a call rings.
            val push = dart.activity.flutterEngine.dartExecutor.sent.first { it.method == "callStateChanged" }
            assertEquals(true, push.arguments)
        } finally {
            calls.forgetCalls()
        }
    }

    @Test
    fun theRingtonePreviewPlaysAtTheChosenVolumeThenRestoresIt() {
        val audio = context.getSystemService(android.media.AudioManager::class.java)!!
        // Starting the alarm stream at 1 makes both the raise to full and the later restore
        // visible.
        audio.setStreamVolume(android.media.AudioManager.STREAM_ALARM, 1, 0)
        val max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_ALARM)
        // A volume of 1.0 asks for full volume, so the alarm stream goes straight to its maximum
        // while the preview plays.
        dart.call("previewRingtones", 1.0)
        assertEquals(max, audio.getStreamVolume(android.media.AudioManager.STREAM_ALARM))
        // Moving the main looper's clock on by 2.5 seconds runs the delayed restore, which puts
        // the stream back to the 1 it held before.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500))
        assertEquals(1, audio.getStreamVolume(android.media.AudioManager.STREAM_ALARM))
    }
}
