// Stand-in for appcompat's Toolbar (Google Maven only): u() refreshes its menu; used by dead library code in src/main/java/app/task/TargetTask.java.
package androidx.appcompat.widget

import android.content.Context
import android.widget.FrameLayout

class Toolbar(context: Context) : FrameLayout(context) {
    @JvmField var menuRefreshes = 0

    fun u() { menuRefreshes++ }
}
