// Stand-in for androidx.core's IconCompat (Google Maven only): d(context, resId) is
// createWithResource, kept as the resource it names.
package androidx.core.graphics.drawable

import android.content.Context

class IconCompat private constructor(val resPackage: String, val resId: Int) {
    companion object {
        @JvmStatic fun d(context: Context, resId: Int) = IconCompat(context.packageName, resId)
    }
}
