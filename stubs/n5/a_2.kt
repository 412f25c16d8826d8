// Stand-in for camera2-pipe's log helper (obfuscated n5.a_2): E(level, tag) asks whether the tag
// logs at that level, j(tag, message) logs at info, w(tag, message, error) logs an error.
package n5

import android.util.Log

object a_2 {
    @JvmStatic fun E(level: Int, tag: String): Boolean = Log.isLoggable(tag, level)
    @JvmStatic fun j(tag: String, message: String) { Log.i(tag, message) }
    @JvmStatic fun w(tag: String, message: String, error: Throwable) { Log.e(tag, message, error) }
}
