package app.telephony

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Telephony
import android.util.Log
import com.peldenex.peldenex_proto.MainActivity

/**
 * Runs one of two SMS reads picked by kind (0: the newest messages with the given numbers, 1: the
 * messages whose text contains the given string); input is cast to the type that job needs.
 */
class SuspendTask(private val kind: Int, private var state: Int, private val context: MainActivity?, private val input: Any?) {

    suspend fun run(): Any? = when (kind) {
        0 -> android.support.v4.media.a_2.z(context!!, input as List<String>, state)
        else -> readSms(context!!, input as String, state)
    }

    /**
     * Returns an empty list when READ_SMS is not granted, the address is blank or the query fails.
     * Matching is done on the message body, not the sender column.
     */
    private fun readSms(activity: Context, address: String, limit: Int): List<Map<String, Any?>> {
        val out = mutableListOf<Map<String, Any?>>()
        if (activity.checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) return out
        if (address.isBlank()) return out
        // The query exceptions are logged and treated like a null cursor, so the caller always
        // gets a list.
        val cursor = try {
            activity.contentResolver.query(
                Telephony.Sms.CONTENT_URI,
                arrayOf(Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE, Telephony.Sms.TYPE),
                null, null, "${Telephony.Sms.DATE} DESC LIMIT 2000"
            )
        } catch (e: Exception) {
            Log.e("PeldeNex", "sms search failed: ${e.message}")
            null
        } ?: return out
        cursor.use { c ->
            val iAddress = c.getColumnIndex(Telephony.Sms.ADDRESS)
            val iBody = c.getColumnIndex(Telephony.Sms.BODY)
            val iDate = c.getColumnIndex(Telephony.Sms.DATE)
            val iType = c.getColumnIndex(Telephony.Sms.TYPE)
            // The limit is checked only after moveToNext, so a limit of 0 or less returns an empty
            // list. At most the 2000 newest rows are scanned, so fewer matches than the limit may
            // come back.
            while (c.moveToNext() && out.size < limit) {
                // A missing type column falls back to MESSAGE_TYPE_ALL, so the row is kept and
                // reported as not incoming.
                val type = if (iType >= 0) c.getInt(iType) else Telephony.Sms.MESSAGE_TYPE_ALL
                if (type == Telephony.Sms.MESSAGE_TYPE_DRAFT) continue
                val body = (if (iBody >= 0) c.getString(iBody) else null)?.trim().orEmpty()
                if (body.isEmpty()) continue
                // A case-insensitive substring match: "555" also matches a body containing "+1 555
                // 0100".
                if (!body.contains(address, ignoreCase = true)) continue
                out += mapOf(
                    "number" to (if (iAddress >= 0) c.getString(iAddress) ?: "" else ""),
                    "body" to body,
                    "date" to (if (iDate >= 0) c.getLong(iDate) else 0L),
                    "incoming" to (type == Telephony.Sms.MESSAGE_TYPE_INBOX),
                )
            }
        }
        return out
    }
}
