/*
 * Lists one level of a document tree through the content resolver: R queries the child document
 * ids under X and wraps each in a new o_2 with the same kind and context, and O scans those
 * children by display name. Every call to O runs R again, so nothing is cached between lookups.
 */
package android.support.v4.media.session

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import app.util.AppUtils

/**
 * A document of the app's durable store, a tree the user granted (a_2.A): q_2 is its context and
 * X its uri. R lists the documents in it, O finds one of them by display name.
 */
class o_2(private val kind: Int, @JvmField val q_2: Context, @JvmField val X: Uri) {
    fun R(): Array<o_2> {
        // getDocumentId(X) treats X itself as the parent, so X must be a tree-based document uri.
        val children = DocumentsContract.buildChildDocumentsUriUsingTree(X, DocumentsContract.getDocumentId(X))
        val list = ArrayList<o_2>()
        // Only the document id column is requested; a null cursor from the resolver leaves the
        // list empty and R returns an empty array.
        q_2.contentResolver.query(children, arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID), null, null, null)?.use { c ->
            while (c.moveToNext()) {
                // Each child uri is built on the same tree as X, so it stays under the tree's
                // grant.
                list.add(o_2(kind, q_2, DocumentsContract.buildDocumentUriUsingTree(X, c.getString(0))))
            }
        }
        return list.toTypedArray()
    }

    /**
     * The match is an exact string comparison with the first child whose display name equals name;
     * null when no child matches.
     */
    fun O(name: String): o_2? = R().firstOrNull {
        AppUtils.queryString(it.q_2, it.X, DocumentsContract.Document.COLUMN_DISPLAY_NAME) == name
    }
}
