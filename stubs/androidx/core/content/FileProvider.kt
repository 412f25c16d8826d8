// Stand-in for androidx.core's FileProvider (Google Maven only): a content URI for a file under
// the given authority.
package androidx.core.content

import android.content.Context
import android.net.Uri
import java.io.File

object FileProvider {
    /**
     * This stub keeps only the file name; FileProvider maps the path through its configured roots
     * and throws for files outside them.
     */
    @JvmStatic
    fun getUriForFile(context: Context, authority: String, file: File): Uri =
        Uri.Builder().scheme("content").authority(authority).path(file.name).build()
}
