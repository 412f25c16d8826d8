/*
 * Serves image queries from an in-memory map. query pages the entries by the offset and limit in
 * the query bundle, each row holding the id, 1 and the bucket name in the caller's projection
 * order. openTypedAssetFile opens a photo's file by the id in the uri. install mounts the provider
 * on the "media" authority, and photo writes the PNG files the map points at.
 */
package com.peldenex.peldenex_proto

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.res.AssetFileDescriptor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import org.robolectric.Robolectric
import java.io.File

/** The phone's photo gallery (MediaStore images) for tests: photos in pages, with their thumbnails. */
class GalleryTestProvider : ContentProvider() {
    /** The photos by id, each with its bucket (album) and thumbnail file. */
    val photos = LinkedHashMap<Long, Pair<String, File>>()

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, args: Bundle?, signal: CancellationSignal?): MatrixCursor {
        // Rows are filled by position, so the projection must name exactly three columns: id, the
        // constant 1 and the bucket.
        val cursor = MatrixCursor(projection!!)
        // Bundle.getInt gives 0 for a missing key, so no offset means the first photo, and a
        // missing limit means all of them. For example, offset 1 and limit 1 over ids 1 to 4 gives
        // only photo 2's row.
        val offset = args?.getInt(ContentResolver.QUERY_ARG_OFFSET) ?: 0
        val limit = args?.getInt(ContentResolver.QUERY_ARG_LIMIT, Int.MAX_VALUE) ?: Int.MAX_VALUE
        photos.entries.drop(offset).take(limit).forEach { (id, photo) -> cursor.addRow(arrayOf(id, 1L, photo.first)) }
        return cursor
    }

    /**
     * The string-selection form ignores selection and order and returns every photo, unpaged.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        query(uri, projection, null as Bundle?, null)

    /**
     * The id is the uri's last segment, and an unknown id makes getValue throw. The file is opened
     * read-only over its whole length.
     */
    override fun openTypedAssetFile(uri: Uri, mimeTypeFilter: String, opts: Bundle?): AssetFileDescriptor =
        AssetFileDescriptor(ParcelFileDescriptor.open(photos.getValue(ContentUris.parseId(uri)).second, ParcelFileDescriptor.MODE_READ_ONLY),
            0, AssetFileDescriptor.UNKNOWN_LENGTH)

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun getType(uri: Uri): String = "image/png"

    companion object {
        fun install(): GalleryTestProvider = Robolectric.setupContentProvider(GalleryTestProvider::class.java, "media")

        /** A photo file: a plain background with a square "face" of the given colour, or none. */
        fun photo(dir: File, name: String, face: Int?): File {
            // 200 by 200 pixels on a plain background. The face fills columns 60 to 139 and rows
            // 50 to 149, an 80 by 100 block, and the file is written as a lossless PNG.
            val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(0xFF202020.toInt())
            if (face != null) for (x in 60 until 140) for (y in 50 until 150) bitmap.setPixel(x, y, face)
            return File(dir, name).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        }
    }
}
