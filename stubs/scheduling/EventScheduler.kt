// Stand-ins for datatransport's scheduler, event and backend pieces used by dead code in the R8
// bags; datatransport cannot be had here.
package scheduling

import java.util.concurrent.Executor
import java.util.logging.Logger

class EventScheduler(@JvmField val backends: Backends, @JvmField val executor: Executor) {
    class Backends(private val byName: Map<String, Any>) {
        fun lookup(name: String): Any? = byName[name]
    }

    companion object {
        @JvmField
        val logger: Logger = Logger.getLogger("DefaultScheduler")
    }
}
