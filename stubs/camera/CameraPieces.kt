// Stand-ins for CameraX / camera2-pipe pieces used by dead camera code in the R8 bags: a camera
// handle with its state, a capture handler and input, a result forwarder.
package camera

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.e0_2

class CameraHandle(private val id: String) {
    private val state = StateData()

    fun cameraId(): String = id
    fun stateData(): StateData = state

    class StateData {
        @JvmField
        val observers = ArrayList<e0_2>()

        fun j(observer: e0_2) {
            observers.add(observer)
        }
    }
}

class ResultForwarder(@JvmField val listener: Listener) {
    interface Listener {
        fun onError(error: Throwable)
        fun onResult(tasks: List<*>)
    }
}

class CaptureHandler {
    @JvmField
    val sent = ArrayList<Any?>()

    fun sendReply(input: Any?, sink: Any?) {
        sent.add(input)
    }

    fun sendResult(input: Any?, sink: Any?) {
        sent.add(input)
    }
}
