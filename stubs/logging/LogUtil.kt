// Stand-in for a library log helper (invented name LogUtil), used by dead library code in src/main/java/app/task/TargetTask.java.
package logging

import android.util.Log

object LogUtil {
    @JvmStatic fun warn(tag: String, message: String, error: Throwable?) {
        Log.w(tag, message, error)
    }
}
