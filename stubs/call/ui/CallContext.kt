// Stand-in for the clipboard-image plugin's call context (its Android context), used by the dead
// plugin branch of call/ui/CallTaskRunnable.kt.
package call.ui

import android.content.Context

class CallContext(@JvmField val context: Context)
