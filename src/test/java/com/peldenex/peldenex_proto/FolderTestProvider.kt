/*
 * Fakes a document-tree provider for the folder tests. install mounts it under its authority and
 * fills files in insertion order. It also registers each file's text as the input stream of its
 * document uri, so reads go through the resolver while listing and deleting go through this
 * provider.
 */
package com.peldenex.peldenex_proto

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

/**
 * The folder the user chose for the app's files (a document tree), for tests: text files by name,
 * listed, read and deleted as a documents provider would.
 */
class FolderTestProvider : ContentProvider() {
    val files = LinkedHashMap<String, String>()

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): MatrixCursor {
        // Falls back to a single document-id column when the caller gives no projection.
        val cursor = MatrixCursor(projection ?: arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID))
        // A "children" query lists every file name as a document id, in the order the files were
        // added. Any other uri is one document, whose mime-type column is "text/plain" and every
        // other column its name.
        if (uri.lastPathSegment == "children") {
            files.keys.forEach { cursor.addRow(arrayOf(it)) }
        } else {
            val name = DocumentsContract.getDocumentId(uri)
            cursor.addRow(cursor.columnNames.map { if (it == DocumentsContract.Document.COLUMN_MIME_TYPE) "text/plain" else name }.toTypedArray())
        }
        return cursor
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        // Handles the documents delete call. The target uri comes in the extras, which must be
        // present, and its document id is removed from files so later listings leave it out.
        val uri = extras!!.getParcelable(DocumentsContract.EXTRA_URI, Uri::class.java)!!
        files.remove(DocumentsContract.getDocumentId(uri))
        return Bundle()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun getType(uri: Uri): String? = null

    companion object {
        private const val AUTHORITY = "test.documents"

        /** The folder's tree, as the folder picker gives it. */
        val tree: Uri = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root")

        /** Installs the folder holding the given files. */
        fun install(context: Context, vararg files: Pair<String, String>): FolderTestProvider {
            val folder = Robolectric.setupContentProvider(FolderTestProvider::class.java, AUTHORITY)
            for ((name, text) in files) {
                folder.files[name] = text
                // The stream is registered on the document uri built from tree and the name, the
                // same uri a reader builds to open the file.
                shadowOf(context.contentResolver).registerInputStream(DocumentsContract.buildDocumentUriUsingTree(tree, name),
                    ByteArrayInputStream(text.toByteArray()))
            }
            return folder
        }
    }
}
