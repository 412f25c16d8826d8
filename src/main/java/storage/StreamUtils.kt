package storage

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract

object StreamUtils {
    /** The thumbnail photo that the phone's contacts hold for a number, or null. */
    @JvmStatic
    fun readCachedBytes(context: Context, number: String?): ByteArray? = if (number.isNullOrBlank()) null else try {
        val lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        val photo = context.contentResolver.query(lookup, arrayOf(ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI), null, null, null)?.use { c ->
            if (c.moveToFirst()) c.getString(0) else null
        }
        photo?.let { uri -> context.contentResolver.openInputStream(Uri.parse(uri))?.use { it.readBytes() } }
    } catch (e: Exception) {
        null
    }
}
