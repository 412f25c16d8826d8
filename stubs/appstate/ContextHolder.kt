// Stand-in for a plugin's application-context holder (invented name ContextHolder), used by dead library code in src/main/java/app/task/TargetTask.java.
package appstate

import android.content.Context

object ContextHolder {
    @JvmField var context: Context? = null
}
