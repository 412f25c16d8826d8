/*
 * Stands in for the system voicemail provider in Robolectric tests, backed by an in-memory SQLite
 * table. install registers a new, empty instance, so it must run before add, whose insert reaches
 * this provider through the content resolver. add also registers readable audio for the new row,
 * and audioWritten captures audio written to ids 1 to 3, the first rows of a fresh table.
 */
package app.callutil

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.VoicemailContract.Voicemails
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

/**
 * The phone's voicemail provider for tests: one table with the columns the app reads; [add] gives
 * each voicemail some audio bytes. [install] registers it under the voicemail authority.
 */
class VoicemailTestProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A null path gives an in-memory database, so each installed instance starts with no rows.
        db = SQLiteDatabase.create(null)
        // Flag and number columns default to 0, so a row inserted with only a few values reads as
        // unread and without content unless those are set.
        db.execSQL("CREATE TABLE voicemails (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER DEFAULT 0, " +
            "duration INTEGER DEFAULT 0, is_read INTEGER DEFAULT 0, has_content INTEGER DEFAULT 0, transcription TEXT, " +
            "deleted INTEGER DEFAULT 0, subscription_id TEXT, subscription_component_name TEXT, source_data TEXT, source_package TEXT, mime_type TEXT)")
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        db.query("voicemails", projection, selection, args, null, null, order)

    /**
     * The new row id is appended to the voicemail content uri; a failed insert puts -1 there.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(Voicemails.CONTENT_URI, db.insert("voicemails", null, values))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int =
        db.update("voicemails", values, where(uri, selection), args)

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int = db.delete("voicemails", where(uri, selection), args)

    override fun getType(uri: Uri): String? = null

    /**
     * A uri whose last segment is all digits targets that row and replaces the selection. The base
     * voicemail uri ends in a word, so it uses the given selection.
     */
    private fun where(uri: Uri, selection: String?): String? =
        if (uri.lastPathSegment?.all { it.isDigit() } == true) "_id = ${uri.lastPathSegment}" else selection

    companion object {
        fun install(): VoicemailTestProvider = Robolectric.setupContentProvider(VoicemailTestProvider::class.java, "com.android.voicemail")

        /** Where the audio written to the first voicemails goes, by id. */
        fun audioWritten(context: android.content.Context): Map<Long, java.io.ByteArrayOutputStream> = (1L..3L).associateWith { id ->
            java.io.ByteArrayOutputStream().also { out ->
                shadowOf(context.contentResolver).registerOutputStream(ContentUris.withAppendedId(Voicemails.CONTENT_URI, id), out)
            }
        }

        /** Adds one voicemail with audio and returns its id. */
        fun add(context: android.content.Context, number: String, transcription: String?, read: Boolean = false): Long {
            val uri = context.contentResolver.insert(Voicemails.CONTENT_URI, ContentValues().apply {
                // The duration is 65 seconds and has_content is 1, so the row counts as carrying
                // audio.
                put(Voicemails.NUMBER, number); put(Voicemails.DATE, System.currentTimeMillis()); put(Voicemails.DURATION, 65)
                put(Voicemails.HAS_CONTENT, 1); put(Voicemails.IS_READ, if (read) 1 else 0); put(Voicemails.TRANSCRIPTION, transcription)
            })!!
            // Each open of the audio gets a new stream of 64 bytes.
            shadowOf(context.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(ByteArray(64) { 1 }) }
            return ContentUris.parseId(uri)
        }
    }
}
