/*
 * Robolectric tests for the in-call service: each one sets preferences, contact cards or fake
 * system data, feeds calls through onCallAdded and onCallRemoved, and checks what followed. That
 * means the telecom actions recorded by TelecomTestCalls, the started activities, notifications,
 * SMS sent, spoken text and queued JSON. Calls are built and tracked by TelecomTestCalls, and its
 * telecom list records actions by name in order. State written to shared preferences or to static
 * flags such as VoicemailReader.ringAnnounce and SosService.sosActive persists until reset, so
 * each test that sets a flag clears it again.
 */
package com.peldenex.peldenex_proto

import android.app.NotificationManager
import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.ParcelUuid
import android.os.Vibrator
import android.provider.CallLog
import android.telecom.CallEndpoint
import android.telephony.SmsManager
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.robolectric.fakes.RoboCursor
import java.util.UUID
import android.speech.tts.TextToSpeech
import org.robolectric.shadows.ShadowTextToSpeech
import app.car.CarNoteQueue
import app.car.VoicemailReader
import java.time.Duration
import android.telecom.Call
import app.callutil.VoicemailHelper
import app.telephony.CallManager
import app.telephony.MissedCallNotifier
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

@RunWith(RobolectricTestRunner::class)
class InCallServiceImplTest {
    private val context = RuntimeEnvironment.getApplication()
    private val calls = TelecomTestCalls(context)
    /**
     * The list of telecom action names in the order the app took them, such as "rejectCall" or
     * "answerCall"; tests compare it whole or check membership.
     */
    private val telecom = calls.telecom

    private fun service() = calls.service()

    private fun ringingCall(number: String) = calls.ringingCall(number)

    private fun call(number: String, state: Int, direction: Int) = calls.call(number, state, direction)

    /** The call is answered, then ends; what the app started before it ends is forgotten. */
    private fun answerThenHangUp(call: Call) {
        val service = service()
        service.onCallAdded(call)
        shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE)
        // Dropping the activities started while ringing leaves nextStartedActivity holding only
        // what the app opens when the call ends, or null if it opens nothing.
        shadowOf(context).clearNextStartedActivities()
        service.onCallRemoved(call)
    }

    /**
     * Runs after every test so calls from one test are handed back to TelecomTestCalls before the
     * next test.
     */
    @After
    fun forgetCalls() = calls.forgetCalls()

    @Test
    fun aBlockedNumberIsRejectedSilentlyAndLoggedAsBlocked() {
        // The block list is keyed by the digits 612345678 without country code or spacing, and the
        // test relies on the app matching the formatted "+33 6 12 34 56 78" to that key.
        VoicemailHelper.encryptedPrefs(context, "blocked_numbers").edit().putBoolean("612345678", true).commit()
        val service = service()
        service.onCallAdded(ringingCall("+33 6 12 34 56 78"))
        // A blocked call produces exactly one telecom action, the rejection, and no call screen
        // opens.
        assertEquals(listOf("rejectCall"), telecom)
        // The first entry of the MissedCallNotifier queue must carry blocked = true, so the
        // rejection is logged and not silently dropped.
        val logged = JSONArray(MissedCallNotifier.prefs(context).getString("queue", "[]")).getJSONObject(0)
        assertTrue(logged.getBoolean("blocked"))
        assertEquals(null, shadowOf(context).nextStartedActivity)
    }

    @Test
    fun aRingingCallIsTrackedAndOpensTheCallScreen() {
        val service = service()
        val call = ringingCall("+33 6 99 88 77 66")
        service.onCallAdded(call)
        assertTrue(CallManager.calls.containsKey(call))
        val screen = shadowOf(context).nextStartedActivity
        assertEquals(CallActivity::class.java.name, screen.component?.className)
        assertEquals("+33 6 99 88 77 66", screen.getStringExtra("number"))
    }

    @Test
    fun inTheCarTheCallsNoteDraftIsOfferedForDictationAndQueued() {
        // ringAnnounce is a shared static flag; it is on only while the call is added and removed,
        // then switched off so later tests are unaffected.
        VoicemailReader.ringAnnounce = true
        val service = service()
        val call = call("+33 6 12 34 56 78", Call.STATE_DIALING, Call.Details.DIRECTION_OUTGOING)
        service.onCallAdded(call)
        // The draft is set on the CallManager entry between add and remove, since removal is the
        // moment the app picks it up for the prompt.
        CallManager.calls[call]!!.noteDraft = "Bring the contract"
        service.onCallRemoved(call)
        VoicemailReader.ringAnnounce = false
        // The prompt is posted after a delay on the main looper, and 2.5 s of virtual time is
        // enough for it to appear as notification 4343.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        val prompt = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(4343)
        val dictate = prompt.actions[0]
        // The reply intent carries the dictated text under the remote-input key "voice_reply", as
        // a voice reply from the car would.
        val reply = Intent().also {
            RemoteInput.addResultsToIntent(dictate.remoteInputs, it, Bundle().apply { putCharSequence("voice_reply", "Call at five") })
        }
        dictate.actionIntent.send(context, 0, reply)
        shadowOf(Looper.getMainLooper()).idle()
        val note = JSONArray(CarNoteQueue.getEncryptedPrefs(context).getString("queue", "[]")).getJSONObject(0)
        // The queued note joins the draft and the dictation with a newline: "Bring the contract" +
        // "\n" + "Call at five".
        assertEquals("Bring the contract\nCall at five", note.getString("text"))
    }

    @Test
    fun inTheCarAKnownCallerIsAnnouncedAloud() {
        // The card has name, company, address form "tu" and one task; the spoken line expected
        // below is built from these in that order, with "tu" read as "informal".
        VoicemailHelper.callCards(context).edit().putString("612345678", JSONObject().put("name", "Alice Martin")
            .put("company", "Acme").put("addressForm", "tu").put("tasks", JSONArray().put("Send the quote")).toString()).commit()
        VoicemailReader.ringAnnounce = true
        val service = service()
        service.onCallAdded(ringingCall("+33 6 12 34 56 78"))
        VoicemailReader.ringAnnounce = false
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // The shadow engine does not initialise by itself, so onInit is fired by hand; only after
        // SUCCESS does the app speak.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("Call from Alice Martin, Acme, informal. Send the quote", shadowOf(tts).lastSpokenText)
    }

    /**
     * Flutter's shared_preferences plugin keeps its values in this file with keys prefixed by
     * "flutter.", so tests write settings here the way the Dart side would.
     */
    private val flutterPrefs = context.getSharedPreferences("FlutterSharedPreferences", 0)

    @Test
    fun anSosCallerIsAnsweredAfter400msThenPutOnTheSpeaker() {
        // SOS mode and its number suffixes are static, so they are set before the call arrives and
        // cleared right after onCallAdded.
        SosService.sosActive = true
        SosService.sosSuffixes = setOf("612345678")
        val service = service()
        // A speaker endpoint must be available beforehand, or there would be nothing to switch the
        // call to.
        service.onAvailableCallEndpointsChanged(listOf(CallEndpoint("Speaker", CallEndpoint.TYPE_SPEAKER, ParcelUuid(UUID.randomUUID()))))
        val call = ringingCall("+33 6 12 34 56 78")
        service.onCallAdded(call)
        SosService.sosActive = false
        val main = shadowOf(Looper.getMainLooper())
        // Answering is scheduled exactly 400 ms out: nothing at 399 ms, then the answer when 1
        // more ms passes.
        main.idleFor(Duration.ofMillis(399))
        assertFalse(telecom.contains("answerCall"))
        main.idleFor(Duration.ofMillis(1))
        assertTrue(telecom.contains("answerCall"))
        // Only once the call is active does the speaker request follow, within 1.2 s of virtual
        // time.
        shadowOf(call).setState(Call.STATE_ACTIVE)
        main.idleFor(Duration.ofMillis(1200))
        assertTrue(telecom.contains("requestCallEndpointChange"))
    }

    @Test
    fun outsideBusinessHoursAnUnknownCallerIsRejectedAsMissedAndTextedOnceIn4Hours() {
        // Flutter keeps a Dart int as a Long: the hours start a minute after now.
        val now = java.util.Calendar.getInstance()
        // Minutes since midnight; at 14:30 this is 870, so business hours of 871 to 872 put the
        // present call just outside them on any weekday.
        val minute = now.get(java.util.Calendar.HOUR_OF_DAY) * 60L + now.get(java.util.Calendar.MINUTE)
        flutterPrefs.edit().putBoolean("flutter.quiet_hours_enabled", true).putString("flutter.business_days", "1,2,3,4,5,6,7")
            .putLong("flutter.business_hours_start", minute + 1).putLong("flutter.business_hours_end", minute + 2)
            .putBoolean("flutter.quiet_hours_unknown", true).putBoolean("flutter.quiet_hours_sms", true)
            .putString("flutter.quiet_hours_sms_text", "Back at 9.").commit()
        val service = service()
        service.onCallAdded(ringingCall("+33 6 12 34 56 78"))
        service.onCallAdded(ringingCall("+33 6 12 34 56 78"))
        // Both calls from the same unknown number are rejected, yet they merge into one missed
        // entry with count 2.
        assertEquals(listOf("rejectCall", "rejectCall"), telecom)
        assertEquals(2, MissedCallNotifier.missedNumbers(context).single().getInt("count"))
        val sms = shadowOf(context.getSystemService(SmsManager::class.java))
        assertEquals("+33 6 12 34 56 78", sms.lastSentMultipartTextMessageParams.destinationAddress)
        // Clearing the last SMS lets the third call show that no second text goes out to that
        // number inside the 4-hour window.
        sms.clearLastSentMultipartTextMessageParams()
        service.onCallAdded(ringingCall("+33 6 12 34 56 78"))
        assertEquals(null, sms.lastSentMultipartTextMessageParams)
    }

    @Test
    fun inAMeetingACallerWithoutCardIsRejectedAsMissed() {
        flutterPrefs.edit().putBoolean("flutter.meeting_silence_enabled", true).commit()
        // A calendar cursor with a single row the app must read as a busy event in progress;
        // setCursor without a URI answers every query with it.
        val busy = RoboCursor()
        busy.setColumnNames(listOf("allDay", "availability", "eventStatus", "selfAttendeeStatus"))
        busy.setResults(arrayOf(arrayOf<Any>(0, 0, 1, 1)))
        shadowOf(context.contentResolver).setCursor(busy)
        service().onCallAdded(ringingCall("+33 6 12 34 56 78"))
        assertEquals(listOf("rejectCall"), telecom)
        // One missed entry proves the rejected call was recorded as missed, not blocked.
        assertEquals(1, MissedCallNotifier.missedNumbers(context).size)
    }

    @Test
    fun aCardCallingBackWithinTheWindowBreaksThroughQuietHours() {
        // Quiet hours on with no business days listed, unknown callers rejected, and breakthrough
        // enabled; only the card plus the recent missed call below should let this call ring.
        flutterPrefs.edit().putBoolean("flutter.quiet_hours_enabled", true).putString("flutter.business_days", "")
            .putBoolean("flutter.quiet_hours_unknown", true).putBoolean("flutter.emergency_breakthrough_enabled", true).commit()
        VoicemailHelper.callCards(context).edit().putString("612345678", JSONObject().put("name", "Mum").toString()).commit()
        val log = RoboCursor()
        log.setColumnNames(listOf(CallLog.Calls.NUMBER, CallLog.Calls.TYPE))
        // The call log shows a missed call to the same number written without spaces, which the
        // app must match to the formatted incoming number.
        log.setResults(arrayOf(arrayOf<Any>("+33612345678", CallLog.Calls.MISSED_TYPE)))
        shadowOf(context.contentResolver).setCursor(CallLog.Calls.CONTENT_URI, log)
        service().onCallAdded(ringingCall("+33 6 12 34 56 78"))
        assertFalse(telecom.contains("rejectCall"))
        // The call is not rejected and vibration starts, so it went past quiet hours.
        assertTrue(shadowOf(context.getSystemService(Vibrator::class.java)).isVibrating)
    }

    @Test
    fun theContactsVibrateRuleRingsWithoutSoundUntilTheCallIsAnswered() {
        VoicemailHelper.callCards(context).edit().putString("612345678", JSONObject().put("name", "Alice").put("cid", "c1").toString()).commit()
        // The per-contact ring rule is keyed by the card's cid "c1", not by the number, so the
        // card must carry that cid for the rule to apply.
        flutterPrefs.edit().putString("flutter.ring_sound_contacts", JSONObject().put("c1", JSONObject().put("mode", "vibrate")).toString()).commit()
        val call = ringingCall("+33 6 12 34 56 78")
        service().onCallAdded(call)
        val vibrator = shadowOf(context.getSystemService(Vibrator::class.java))
        assertTrue(vibrator.isVibrating)
        // Turning the call active must stop the vibration; ringing without sound lasts only until
        // the call is answered.
        shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE)
        assertFalse(vibrator.isVibrating)
    }

    @Test
    fun theCallNotificationAnswersTheRingingCall() {
        service().onCallAdded(ringingCall("+33 6 12 34 56 78"))
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification(4243)
        // The answer action is found by the action of the intent saved inside its PendingIntent,
        // not by its position among the notification's actions.
        notification.actions.first { shadowOf(it.actionIntent).savedIntent.action == CallActionReceiver.ACTION_ANSWER }.actionIntent.send()
        // The broadcast from the PendingIntent is delivered on the main looper, so it must be
        // idled before telecom sees answerCall.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(telecom.contains("answerCall"))
    }

    @Test
    fun atCallEndAnAnsweredCallIsLoggedAndAnUnansweredOneIsMissedAndTexted() {
        // known_only is set false, so the SMS also goes to numbers without a card; the default is
        // checked in a later test.
        flutterPrefs.edit().putBoolean("flutter.missed_sms_enabled", true).putBoolean("flutter.missed_sms_known_only", false)
            .putString("flutter.missed_sms_text", "Call you back.").commit()
        val service = service()
        val answered = ringingCall("+33 6 11 11 11 11")
        service.onCallAdded(answered)
        shadowOf(answered).triggerStateChanged(Call.STATE_ACTIVE)
        service.onCallRemoved(answered)
        val missed = ringingCall("+33 6 22 22 22 22")
        service.onCallAdded(missed)
        service.onCallRemoved(missed)
        val queue = JSONArray(MissedCallNotifier.prefs(context).getString("queue", "[]"))
        // The queue holds both calls in order, flagged answered true then false.
        assertEquals(listOf(true, false), (0 until queue.length()).map { queue.getJSONObject(it).getBoolean("answered") })
        // Only the unanswered call is kept as missed, and only it receives the SMS.
        assertEquals(listOf("+33 6 22 22 22 22"), MissedCallNotifier.missedNumbers(context).map { it.getString("number") })
        assertEquals("+33 6 22 22 22 22", shadowOf(context.getSystemService(SmsManager::class.java)).lastSentMultipartTextMessageParams.destinationAddress)
    }

    @Test
    fun eachCallStateIsPostedToTheLinkedPc() {
        // The server is closed by use, even if an assertion fails.
        LocalServer().use { server ->
            flutterPrefs.edit().putString("flutter.pc_server_url", server.url).putString("flutter.pc_token", "t0k").commit()
            service().onCallAdded(ringingCall("+33 6 12 34 56 78"))
            // The body is compared as text, so the app must write the JSON keys in the order
            // state, number, direction; next() waits up to 10 s, leaving time for a post made off
            // the test thread.
            assertEquals("/api/events/call Bearer t0k " + JSONObject().put("state", "ringing").put("number", "+33 6 12 34 56 78")
                .put("direction", "incoming"), server.next())
        }
    }

    @Test
    fun afterAnAnsweredCallTheNoteIsPendingAndTheAppOpens() {
        VoicemailHelper.callCards(context).edit().putString("612345678", JSONObject().put("name", "Alice Martin").toString()).commit()
        answerThenHangUp(ringingCall("+33 6 12 34 56 78"))
        val pending = context.getSharedPreferences("pending_actions", 0)
        // The pending note is keyed by the formatted number and by the name from the card.
        assertEquals("+33 6 12 34 56 78", pending.getString("note_number", null))
        assertEquals("Alice Martin", pending.getString("note_name", null))
        // The app opens MainActivity at call end, since answerThenHangUp already dropped the
        // activities started while the call was live.
        assertEquals(MainActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
    }

    @Test
    fun spamPrefixesAndCountryRulesBlockWhileOtherNumbersRing() {
        // Both lists are JSON strings: one number prefix, and one country rule with intl "44".
        context.getSharedPreferences("spam_prefixes", 0).edit().putString("prefixes", "[\"1629\"]")
            .putString("countries", "[{\"intl\":\"44\"}]").commit()
        val service = service()
        service.onCallAdded(ringingCall("01 62 90 00 00"))
        service.onCallAdded(ringingCall("+44 20 7946 0000"))
        // The test expects prefix 1629 to catch the national form "01 62 90 00 00" and the country
        // rule to catch the +44 number.
        assertEquals(listOf("rejectCall", "rejectCall"), telecom)
        service.onCallAdded(ringingCall("+33 6 12 34 56 78"))
        // The +33 number matches neither rule, so telecom stays at the two earlier rejections.
        assertEquals(2, telecom.size)
    }

    @Test
    fun noNoteIsAskedAfterCallingTheOperatorsVoicemail() {
        // The SIM is on the operator whose voicemail is 888.
        shadowOf(context.getSystemService(android.telephony.SubscriptionManager::class.java)).setActiveSubscriptionInfoList(listOf(
            org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo()))
        // The operator code is set on a separate TelephonyManager tied to subscription 1, the only
        // active subscription, so a lookup for the active SIM finds it.
        val sim = org.robolectric.shadow.api.Shadow.newInstanceOf(android.telephony.TelephonyManager::class.java)
        shadowOf(sim).setSimOperator("20801")
        shadowOf(context.getSystemService(android.telephony.TelephonyManager::class.java)).setTelephonyManagerForSubscriptionId(1, sim)
        // An outgoing call to 888 that was active and then ends.
        answerThenHangUp(call("888", Call.STATE_ACTIVE, Call.Details.DIRECTION_OUTGOING))
        // No activity opens, so no post-call note is asked for this number.
        assertEquals(null, shadowOf(context).nextStartedActivity)
    }

    @Test
    fun theMissedCallSmsGoesOnlyToKnownCallersByDefault() {
        // missed_sms_known_only is left unset, so its default decides who gets the text.
        flutterPrefs.edit().putBoolean("flutter.missed_sms_enabled", true).putString("flutter.missed_sms_text", "Call you back.").commit()
        VoicemailHelper.callCards(context).edit().putString("612345678", JSONObject().put("name", "Alice").toString()).commit()
        val service = service()
        val sms = shadowOf(context.getSystemService(SmsManager::class.java))
        val unknown = ringingCall("+33 6 99 88 77 66")
        service.onCallAdded(unknown)
        service.onCallRemoved(unknown)
        // The unknown caller has no card, so no SMS goes out.
        assertEquals(null, sms.lastSentMultipartTextMessageParams)
        val known = ringingCall("+33 6 12 34 56 78")
        service.onCallAdded(known)
        service.onCallRemoved(known)
        // The caller with a card gets the SMS.
        assertEquals("+33 6 12 34 56 78", sms.lastSentMultipartTextMessageParams.destinationAddress)
    }

    @Test
    fun aCallerAddressedAsTuGetsTheFrenchMissedCallSmsInTheFamiliarForm() {
        flutterPrefs.edit().putBoolean("flutter.missed_sms_enabled", true).putString("flutter.app_locale", "fr")
            .putString("flutter.missed_sms_text", "Je vous en prie, pouvez-vous me rappeler ?").commit()
        VoicemailHelper.callCards(context).edit()
            .putString("612345678", JSONObject().put("name", "Alice").put("addressForm", "tu").toString()).commit()
        val call = ringingCall("+33 6 12 34 56 78")
        val service = service()
        service.onCallAdded(call)
        service.onCallRemoved(call)
        val sms = shadowOf(context.getSystemService(SmsManager::class.java)).lastSentMultipartTextMessageParams
        // With locale "fr" and a card addressed as "tu", the formal text is sent in its familiar
        // form, in a single part.
        assertEquals("Je t'en prie, peux-tu me rappeler ?", sms.parts.single())
    }

    @Test
    fun aMutedNumberGetsNoPostCallNote() {
        VoicemailHelper.callCards(context).edit().putString("612345678", JSONObject().put("name", "Alice").toString()).commit()
        // The mute map is keyed by the digits without country code, and true there suppresses the
        // note.
        flutterPrefs.edit().putString("flutter.post_call_note_muted", JSONObject().put("612345678", true).toString()).commit()
        answerThenHangUp(ringingCall("+33 6 12 34 56 78"))
        // Nothing opens after the call, even though the caller has a card.
        assertEquals(null, shadowOf(context).nextStartedActivity)
    }
}
