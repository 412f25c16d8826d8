// Stand-in for core's view helper (invented name ViewHelper: its animator map), used by dead library code in src/main/java/app/task/TargetTask.java.
package viewcompat

import java.util.WeakHashMap

object ViewHelper {
    @JvmField val animatorMap = WeakHashMap<Any, Any>()
}
