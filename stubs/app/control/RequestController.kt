// Stand-ins for camera2-pipe request control pieces (CameraX) named by the dead
// app/device/util/SuspendAction: a controller whose request control updates, applies or submits
// requests as deferred results, and a planner that prepares one.
package app.control

import app.params.Params
import kotlin.coroutines.Continuation

class Settings2

class RequestController(private val control: RequestControl) {
    interface RequestControl {
        fun updateAsync(values: Map<*, *>, settings: Settings2, params: Params): qb.d0_2
        fun applyAsync(values: Map<*, *>, settings: Settings2, params: Params): qb.d0_2
        fun submitAsync(requests: List<*>, templates: List<*>, flashModes: List<*>): qb.d0_2
    }

    companion object {
        fun requestControlOf(controller: RequestController) = controller.control
    }
}

fun interface RequestPlanner {
    /** The prepared request's deferred result, or COROUTINE_SUSPENDED. */
    fun prepare(settings: Settings2, values: Map<*, *>, params: Params, continuation: Continuation<*>): Any?

    companion object {
        fun prepare(planner: RequestPlanner, settings: Settings2, values: Map<*, *>, params: Params, continuation: Continuation<*>) =
            planner.prepare(settings, values, params, continuation)
    }
}
