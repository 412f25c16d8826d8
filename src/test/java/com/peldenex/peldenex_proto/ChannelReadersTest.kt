/*
 * Checks the reader and housekeeping calls on MainActivity's channel, which turn platform data
 * into plain lists and maps for Dart: contacts, calendars, SIMs, voicemails, the clipboard and the
 * app's own queues. Providers are faked by registering RoboCursor rows on the shadow content
 * resolver, or by test providers for voicemails. Permissions and system services are set up
 * through shadows before each call. Answers go through answer, which fails the test unless the
 * call succeeded, so each assertion only looks at the returned value. One test skips the channel
 * and calls AppHelper.syncContactsMirror directly with a context whose card store throws.
 */
package com.peldenex.peldenex_proto

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.provider.VoicemailContract.Voicemails
import android.telecom.TelecomManager
import app.callutil.VoicemailTestProvider
import app.car.CarNoteQueue
import app.telephony.MissedCallNotifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor

/** The platform readers that Dart calls on MainActivity's channel. */
@RunWith(RobolectricTestRunner::class)
class ChannelReadersTest {
    private val context = RuntimeEnvironment.getApplication()
    private val dart = DartSide()

    /** What the provider answers to the next query of [uri]. */
    private fun rows(uri: android.net.Uri, columns: List<String>, vararg values: Array<Any?>) {
        val cursor = RoboCursor()
        cursor.setColumnNames(columns)
        cursor.setResults(values)
        // Each value array is one row, in column order. Tests register the rows again before every
        // call that queries the same uri, so each answer reads from a fresh cursor that starts at
        // its first row.
        shadowOf(context.contentResolver).setCursor(uri, cursor)
    }

    /**
     * Unpacks DartSide's (kind, value) pair. An "error" or "notImplemented" answer fails here with
     * the method name as the message, instead of surfacing later as a cast failure.
     */
    private fun answer(method: String): Any? = dart.call(method).let { (kind, value) ->
        assertEquals(method, "success", kind)
        value
    }

    @Test
    fun pendingCallsAndCarNotesAreReadFromTheirQueues() {
        // One pending call-log entry and one car note are queued for the same number. Each reader
        // is expected to return exactly that one entry.
        MissedCallNotifier.queueCall(context, "0612345678", true, false, 0, "sim1")
        CarNoteQueue.instance.enqueue(context, "0612345678", "Alice", "Call back at 5")
        assertEquals("0612345678", (answer("getPendingCallLogEntries") as List<*>).map { (it as Map<*, *>)["number"] }.single())
        assertEquals("Call back at 5", (answer("getPendingCarNotes") as List<*>).map { (it as Map<*, *>)["text"] }.single())
    }

    @Test
    fun calendarsAreListedAndOnlyWritableOnesOfferedForEntries() {
        // Two calendars are registered, with access level 700 on the first and 200 on the second.
        // Both are listed, but only the one at 700 comes back from readWritableCalendars.
        fun calendars() = rows(CalendarContract.Calendars.CONTENT_URI, listOf("_id", "calendar_displayName", "account_name",
            "calendar_access_level", "isPrimary"), arrayOf(1L, "Work", "me@work", 700, 1), arrayOf(2L, "Holidays", "public", 200, 0))
        calendars()
        assertEquals(listOf("Work", "Holidays"), (answer("readCalendarList") as List<*>).map { (it as Map<*, *>)["name"] })
        calendars()
        assertEquals(listOf("Work"), (answer("readWritableCalendars") as List<*>).map { (it as Map<*, *>)["name"] })
    }

    @Test
    fun theSignalSpoolIsDrainedOnce() {
        // One spooled reading sits in the "q" array of "signal_tiles". Its "s" of 70 must come
        // back as an Int, and the second drain must be empty because the first cleared the spool.
        context.getSharedPreferences("signal_tiles", 0).edit()
            .putString("q", "[{\"la\":48850,\"lo\":2350,\"k\":\"48850:2350:1\",\"rat\":\"LTE\",\"s\":70,\"at\":1}]").commit()
        assertEquals(70, ((answer("drainSignalTiles") as List<*>).single() as Map<*, *>)["s"])
        assertEquals(emptyList<Any>(), answer("drainSignalTiles"))
    }

    @Test
    fun contactsAreReadOnlyWithPermission() {
        // A single phone row for one contact in one account, registered again before each of the
        // three calls.
        fun phones() = rows(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, listOf("display_name", "data1", "contact_id",
            "data2", "data3", "account_type", "account_name"), arrayOf("Alice", "0612345678", "7", 2, null, "com.google", "me@gmail.com"))
        phones()
        // Without READ_CONTACTS the reader answers an empty list rather than an error, even though
        // the provider has a row.
        assertEquals(emptyList<Any>(), answer("readContacts"))
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS)
        phones()
        assertEquals("Alice", ((answer("readContacts") as List<*>).single() as Map<*, *>)["name"])
        phones()
        // One row from one account gives a single account entry with a count of 1.
        assertEquals(1, ((answer("readAccountCounts") as List<*>).single() as Map<*, *>)["count"])
    }

    @Test
    fun theClipboardGivesItsLink() {
        context.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("link", "https://example.org/a"))
        // The plain-text clip is returned under "url" exactly as it was written.
        assertEquals("https://example.org/a", (answer("readClipboard") as Map<*, *>)["url"])
    }

    @Test
    fun deviceReportAndProcessStats() {
        assertEquals(android.os.Build.MODEL, (answer("getDeviceReport") as Map<*, *>)["model"])
        assertTrue((answer("getProcessStats") as Map<*, *>).containsKey("uptimeMs"))
    }

    @Test
    fun asTheDefaultDialerVoicemailsAreReadDedupedAndAllMarkedRead() {
        // Makes this app the default dialer before one voicemail is added to the test provider.
        shadowOf(context.getSystemService(TelecomManager::class.java)).setDefaultDialerPackage(context.packageName)
        VoicemailTestProvider.install()
        VoicemailTestProvider.add(context, "0612345678", null)
        val voicemails = answer("readVoicemails") as List<*>
        assertEquals(listOf("0612345678"), voicemails.map { (it as Map<*, *>)["number"] })
        // The answer is the number of voicemails marked read, here 1. The query after it reads
        // IS_READ back from the provider to confirm the write landed.
        assertEquals(1, answer("markAllVoicemailsRead"))
        context.contentResolver.query(Voicemails.CONTENT_URI, arrayOf(Voicemails.IS_READ), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(1, it.getInt(0))
        }
    }

    @Test
    fun theNext36HoursOfEventsAreRead() {
        val instances = RoboCursor()
        instances.setColumnNames(listOf("title", "begin"))
        instances.setResults(arrayOf(arrayOf<Any>("Dentist", 5000L), arrayOf<Any>(" ", 6000L)))
        // Registered without a uri, this cursor answers any query. The second row's title is
        // blank, so only the first event comes back, with its begin time kept as a Long.
        shadowOf(context.contentResolver).setCursor(instances)
        assertEquals(listOf(mapOf("title" to "Dentist", "begin" to 5000L)), answer("readCalendarEvents"))
    }

    @Test
    fun theMirroredContactsArePurged() {
        assertEquals(true, answer("purgeContactsMirror"))
        // The purge is one delete whose selection matches every raw contact whose sync1 starts
        // with "makitso:", the tag the mirror writes.
        val purge = shadowOf(context.contentResolver).deleteStatements.single()
        assertEquals("sync1 LIKE ?" to listOf("makitso:%"), purge.where to purge.selectionArgs.toList())
    }

    @Test
    fun aContactsDetailsAndVideoCallAppsAreRead() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS)
        // One email row with data2 of 2 is expected back labelled "pro" in the "emails" list.
        rows(ContactsContract.Data.CONTENT_URI, listOf("mimetype", "data1", "data2", "data3", "data4", "data5", "data7", "data9", "data10"),
            arrayOf("vnd.android.cursor.item/email_v2", "alice@work.example", 2, null, null, null, null, null, null))
        val details = dart.call("getContactDetails", "7").second as Map<*, *>
        assertEquals(listOf(mapOf("value" to "alice@work.example", "label" to "pro")), details["emails"])
        // The Data uri is registered again, this time with a single video-call row for the number.
        // getCallOptions is expected to list one app key for it.
        rows(ContactsContract.Data.CONTENT_URI, listOf("_id", "mimetype", "data1"),
            arrayOf(42L, "vnd.android.cursor.item/vnd.com.whatsapp.video.call", "33612345678@s.whatsapp.net"))
        val apps = dart.call("getCallOptions", "+33 6 12 34 56 78").second as List<*>
        assertEquals(listOf("whatsapp"), apps.map { (it as Map<*, *>)["key"] })
    }

    @Test
    fun theSimsAreListedWithThePhonePermission() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // One active subscription, id 3 in slot 1, with a carrier name; both values come back in
        // the single SIM map.
        shadowOf(context.getSystemService(android.telephony.SubscriptionManager::class.java)).setActiveSubscriptionInfoList(listOf(
            org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(1)
                .setCarrierName("Orange").buildSubscriptionInfo()))
        val sim = (answer("getSimInfo") as List<*>).single() as Map<*, *>
        assertEquals(3 to "Orange", sim["subscriptionId"] to sim["carrierName"])
    }

    @Test
    fun theCarriersVisualVoicemailSettingsAreRead() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Subscription 1 is made the default, so the carrier config set for it is the one the call
        // reads.
        org.robolectric.shadows.ShadowSubscriptionManager.setDefaultSubscriptionId(1)
        shadowOf(context.getSystemService(android.telephony.CarrierConfigManager::class.java)).setConfigForSubId(1,
            android.os.PersistableBundle().apply { putString("vvm_type_string", "vvm_type_omtp"); putInt("vvm_port_number_int", 5499) })
        val config = answer("getVvmCarrierConfig") as Map<*, *>
        // The type and port come back as configured, and supported is true for this config.
        assertEquals(listOf("vvm_type_omtp", 5499, true), listOf(config["type"], config["port"], config["supported"]))
    }

    @Test
    fun theCallCardsAreMirroredIntoThePhoneContacts() {
        // One call card with cid 5, a name and a number.
        app.callutil.VoicemailHelper.callCards(context).edit().putString("612345678",
            org.json.JSONObject().put("cid", 5).put("name", "Alice Martin").put("number", "+33612345678").toString()).commit()
        assertEquals(true, answer("syncContactsMirror"))
        val operations = shadowOf(context.contentResolver).getContentProviderOperations(ContactsContract.AUTHORITY)
        val written = operations.map { it.toString() }
        // Checked through each operation's toString. The raw contact's sync1 is "makitso:"
        // followed by the card's cid, so cid 5 gives "makitso:5". The name row and then the phone
        // row follow, in that order.
        assertTrue(written[0], "raw_contacts" in written[0] && "sync1=makitso:5" in written[0])
        assertTrue(written[1], "data1=Alice Martin" in written[1])
        assertTrue(written[2], "phone_v2" in written[2] && "+33612345678" in written[2])
    }

    @Test
    fun anUnreadableCardStoreLeavesTheMirrorAsItIs() {
        // An existing mirrored raw contact for cid 5 is registered; while the card store cannot be
        // read, the sync must leave it untouched.
        rows(ContactsContract.RawContacts.CONTENT_URI, listOf("_id", "sync1", "sync2"), arrayOf(7L, "makitso:5", "0123abcd"))
        // Every other preferences file still opens; only "call_cards" throws an
        // IllegalStateException.
        val keystoreDown = object : android.content.ContextWrapper(context) {
            override fun getSharedPreferences(name: String, mode: Int): android.content.SharedPreferences =
                if (name == "call_cards") throw IllegalStateException("keystore") else super.getSharedPreferences(name, mode)
        }
        app.util2.AppHelper.syncContactsMirror(keystoreDown)
        // No contact operations are applied at all: no deletes of the existing row and no inserts.
        assertEquals(0, shadowOf(context.contentResolver).getContentProviderOperations(ContactsContract.AUTHORITY).size)
    }

    @Test
    fun aContactsPhotoIsReadByNumber() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_CONTACTS)
        // The phone-lookup filter uri with the encoded number appended, which is the query the
        // photo reader is expected to make.
        val lookup = android.net.Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, android.net.Uri.encode("+33612345678"))
        // The row gives a thumbnail uri and no full photo. The bytes registered for that uri are
        // what getContactPhoto returns as a ByteArray.
        rows(lookup, listOf("photo_thumb_uri", "photo_uri"), arrayOf("content://com.android.contacts/display_photo/1", null))
        shadowOf(context.contentResolver).registerInputStream(android.net.Uri.parse("content://com.android.contacts/display_photo/1"),
            java.io.ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        assertEquals(listOf<Byte>(1, 2, 3), (dart.call("getContactPhoto", "+33612345678").second as ByteArray).toList())
    }
}
