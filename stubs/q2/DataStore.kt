// Stand-ins for androidx.datastore's preferences store (obfuscated q2.b_2) and its default
// migrations (q2.a_2.q), used by dead code in android/support/v4/media/a_2.kt.
package q2

import kotlinx.coroutines.CoroutineScope

class b_2(@JvmField val name: String, @JvmField val corruptionHandler: Any?, @JvmField val produceMigrations: Any?,
          @JvmField val scope: CoroutineScope)

object a_2 {
    @JvmField
    val q: (Any?) -> Any? = { emptyList<Any?>() }
}
