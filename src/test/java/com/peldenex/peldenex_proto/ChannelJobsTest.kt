/*
 * Runs MainActivity's channel jobs that take arguments, each through a fresh DartSide. They run
 * against Robolectric's content resolver, Telecom, telephony, NFC and activity-result shadows, and
 * against the test providers for voicemail and folders. Every call goes through answer, which
 * fails unless the reply kind is success and returns the value. The tests then check that value,
 * or what the job left in preferences or providers, or the events and messages sent back to Dart.
 */
package com.peldenex.peldenex_proto

import android.provider.Telephony
import android.provider.VoicemailContract.Voicemails
import android.telecom.TelecomManager
import app.callutil.VoicemailTestProvider
import app.car.CarNoteQueue
import app.telephony.MissedCallNotifier
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor

/** The jobs that Dart calls with arguments on MainActivity's channel. */
@RunWith(RobolectricTestRunner::class)
class ChannelJobsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The method name is the assertion message, so a failure says which job did not succeed.
     */
    private fun answer(dart: DartSide, method: String, arguments: Any?): Any? = dart.call(method, arguments).let { (kind, value) ->
        assertEquals(method, "success", kind)
        value
    }

    @Test
    fun acknowledgedEntriesLeaveTheHeadOfTheirQueues() {
        MissedCallNotifier.queueCall(context, "0611111111", true, false, 0, "")
        MissedCallNotifier.queueCall(context, "0622222222", true, false, 0, "")
        CarNoteQueue.instance.enqueue(context, "0611111111", "A", "note")
        val dart = DartSide()
        // Acknowledging 1 entry removes only the head of the missed-call queue, leaving the second
        // number.
        answer(dart, "ackPendingCallLogEntries", 1)
        // Acknowledging 5 with a single car note queued empties that queue. The queue key is then
        // gone and reads back as null.
        answer(dart, "ackPendingCarNotes", 5)
        val calls = JSONArray(MissedCallNotifier.prefs(context).getString("queue", "[]"))
        assertEquals(listOf("0622222222"), (0 until calls.length()).map { calls.getJSONObject(it).getString("number") })
        assertEquals(null, CarNoteQueue.getEncryptedPrefs(context).getString("queue", null))
    }

    @Test
    fun busyTimesCountOnlyBusyEventsOfTheChosenCalendars() {
        val instances = RoboCursor()
        instances.setColumnNames(listOf("begin", "end", "allDay", "availability", "eventStatus", "selfAttendeeStatus", "calendar_id"))
        // A span counts only with availability 0, which is busy in CalendarContract, and a chosen
        // calendar. 1000-2000 passes, 3000-4000 is free (availability 1) and 5000-6000 belongs to
        // calendar 2, so one span remains.
        instances.setResults(arrayOf(arrayOf<Any>(1000L, 2000L, 0, 0, 1, 1, "1"), arrayOf<Any>(3000L, 4000L, 0, 1, 1, 1, "1"),
            arrayOf<Any>(5000L, 6000L, 0, 0, 1, 1, "2")))
        // Without a URI, the shadow returns this cursor for any query.
        shadowOf(context.contentResolver).setCursor(instances)
        val busy = answer(DartSide(), "readCalendarBusy", mapOf("begin" to 0, "end" to 10_000, "calendarIds" to listOf("1")))
        assertEquals(listOf(mapOf("start" to 1000L, "end" to 2000L)), busy)
    }

    @Test
    fun anEntryIsAddedToTheCalendarInTheAppsAccent() {
        // The accent is stored as a long ARGB value under Flutter's prefixed key.
        context.getSharedPreferences("FlutterSharedPreferences", 0).edit().putLong("flutter.accent_argb", 0xFF00897BL).commit()
        answer(DartSide(), "insertCalendarEntry", mapOf("calendarId" to 3, "title" to "Call Alice", "description" to "quote",
            "start" to 1000, "end" to 2000))
        val inserted = shadowOf(context.contentResolver).insertStatements.last().contentValues
        // eventColor holds the 32-bit color. As an Int it is negative, because the alpha byte is
        // FF.
        assertEquals("Call Alice" to 0xFF00897B.toInt(), inserted.getAsString("title") to inserted.getAsInteger("eventColor"))
    }

    @Test
    fun aTranscriptionIsSavedOnlyAsTheDefaultDialer() {
        VoicemailTestProvider.install()
        val id = VoicemailTestProvider.add(context, "0612345678", null)
        // Until the app is the default dialer, the job writes nothing and returns false.
        assertEquals(false, answer(DartSide(), "saveVoicemailTranscription", mapOf("id" to id, "text" to "Call me back")))
        shadowOf(context.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(context.packageName)
        assertEquals(true, answer(DartSide(), "saveVoicemailTranscription", mapOf("id" to id, "text" to "Call me back")))
        context.contentResolver.query(Voicemails.CONTENT_URI, arrayOf(Voicemails.TRANSCRIPTION), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("Call me back", it.getString(0))
        }
    }

    @Test
    fun incomingSmsSinceAGivenTime() {
        givenSms(context, "0612345678", "Hi", Telephony.Sms.MESSAGE_TYPE_INBOX)
        assertEquals(listOf(mapOf("number" to "0612345678", "date" to 1000L)),
            answer(DartSide(), "incomingSince", mapOf("since" to 0, "limit" to 10)))
    }

    @Test
    fun smsAreReadByNumberAndSearchedByText() {
        givenSms(context, "+33612345678", "Meeting moved to 5", Telephony.Sms.MESSAGE_TYPE_INBOX)
        // The SMS was stored with +33 but is found by 0612345678, so numbers match across national
        // and international forms.
        val withAlice = answer(DartSide(), "readSmsWith", mapOf("numbers" to listOf("0612345678"), "limit" to 5)) as List<*>
        assertEquals("Meeting moved to 5", (withAlice.single() as Map<*, *>)["body"])
        givenSms(context, "+33612345678", "Meeting moved to 5", Telephony.Sms.MESSAGE_TYPE_INBOX)
        val found = answer(DartSide(), "searchSms", mapOf("text" to "moved", "limit" to 5)) as List<*>
        assertEquals("+33612345678", (found.single() as Map<*, *>)["number"])
    }

    @Test
    fun aVoicemailIsCopiedForPlaybackMarkedReadAndDeleted() {
        // The app is made the default dialer first; the test above shows that voicemail writes are
        // refused otherwise.
        shadowOf(context.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(context.packageName)
        VoicemailTestProvider.install()
        val id = VoicemailTestProvider.add(context, "0612345678", null)
        val dart = DartSide()
        val path = answer(dart, "getVoicemailAudioPath", id) as String
        // The playback copy holds the 64 bytes of audio the test provider serves.
        assertEquals(64L, java.io.File(path).length())
        assertEquals(true, answer(dart, "markVoicemailRead", id))
        assertEquals(true, answer(dart, "deleteVoicemail", id))
        assertEquals(0, context.contentResolver.query(Voicemails.CONTENT_URI, null, null, null, null)!!.use { it.count })
    }

    @Test
    fun aCalendarEntryIsDeleted() {
        answer(DartSide(), "deleteCalendarEntry", 12)
        val deleted = shadowOf(context.contentResolver).deletedUris.single()
        // The job deletes by id in the Events table, with 12 appended to its content URI.
        assertEquals(android.content.ContentUris.withAppendedId(android.provider.CalendarContract.Events.CONTENT_URI, 12), deleted)
    }

    @Test
    fun aGalleryPhotoIsCopiedForFullView() {
        val photo = android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 9)
        // Reading the image URI yields 100 bytes, and all of them are copied to the returned file.
        shadowOf(context.contentResolver).registerInputStream(photo, java.io.ByteArrayInputStream(ByteArray(100) { 3 }))
        val path = answer(DartSide(), "getGalleryFullImagePath", 9) as String
        assertEquals(100L, java.io.File(path).length())
    }

    @Test
    fun theVoicemailWaitingSignalReachesDartOnChange() {
        shadowOf(context).grantPermissions(android.Manifest.permission.READ_PHONE_STATE)
        // There is one active subscription, with id 1, and its own TelephonyManager is the sim
        // object watched below.
        shadowOf(context.getSystemService(android.telephony.SubscriptionManager::class.java)).setActiveSubscriptionInfoList(listOf(
            org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).buildSubscriptionInfo()))
        val sim = org.robolectric.shadow.api.Shadow.newInstanceOf(android.telephony.TelephonyManager::class.java)
        shadowOf(context.getSystemService(android.telephony.TelephonyManager::class.java)).setTelephonyManagerForSubscriptionId(1, sim)
        val dart = DartSide()
        answer(dart, "watchVoicemailIndicator", null)
        // watchVoicemailIndicator registers its callback on the subscription's manager, and the
        // test takes it from there to report changes.
        val indicator = shadowOf(sim).lastTelephonyCallback as android.telephony.TelephonyCallback.MessageWaitingIndicatorListener
        indicator.onMessageWaitingIndicatorChanged(true)
        indicator.onMessageWaitingIndicatorChanged(true)
        // Two reports of the same value send Dart one event: only a change of the indicator is
        // passed on.
        assertEquals(listOf("voicemailWaitingChanged"), dart.events().filter { it == "voicemailWaitingChanged" })
    }

    @Test
    fun anNfcCardIsWrittenOnTheNextTagAndTheOutcomeSentToDart() {
        org.robolectric.shadows.ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(context.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true)
        val dart = DartSide()
        // The job returns true at once, and the write waits in reader mode for the next tag.
        assertEquals(true, answer(dart, "writeNfcCard", "BEGIN:VCARD\nEND:VCARD"))
        val nfc = shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(context))
        assertEquals(true, nfc.isInReaderMode)
        // A tag that takes no NDEF message fails the write.
        nfc.dispatchTagDiscovered(org.robolectric.shadows.ShadowNfcAdapter.createMockTag())
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The outcome of the write reaches Dart later, as an nfcWriteResult method call on the
        // engine's executor.
        val outcome = dart.activity.flutterEngine.dartExecutor.sent.single { it.method == "nfcWriteResult" }
        assertEquals("failed", outcome.arguments)
    }

    @Test
    fun theFolderChosenInThePickerHasItsFilesListedReadAndDeleted() {
        val folder = FolderTestProvider.install(context, "notes.txt" to "Call Alice", "todo.txt" to "Quote")
        val dart = DartSide()
        // With no folder chosen yet, the listing is empty rather than a failure.
        assertEquals(emptyList<String>(), answer(dart, "listFolderFiles", null))
        // The block runs while chooseFolder is pending. It checks the picker intent and answers it
        // with the tree URI, and only then does the reply arrive.
        val chosen = dart.call("chooseFolder") {
            val picker = shadowOf(dart.activity).nextStartedActivityForResult
            assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.action)
            shadowOf(dart.activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK,
                android.content.Intent().setData(FolderTestProvider.tree))
        }
        assertEquals("success" to true, chosen)
        assertEquals(listOf("notes.txt", "todo.txt"), answer(dart, "listFolderFiles", null))
        assertEquals("Call Alice", answer(dart, "readFolderFile", "notes.txt"))
        assertEquals(true, answer(dart, "deleteFolderFile", "todo.txt"))
        // The deletion reached the provider's own file map, not just the listing.
        assertEquals(listOf("notes.txt"), folder.files.keys.toList())
    }
}
