// Stand-ins for CameraX core pieces, named by the dead app/task/TaskRunnable kinds 1-5: the
// coordinator of the cameras (its registry), the pool of cameras being released (completed once
// none is left), a camera's record (its info and state data), an observer host, and a deferrable
// surface (RollbackStep: its termination future, lock, closed flag and use count, and the counts
// of surfaces used and made). The camera is a device this machine does not have.
package core

import android.util.Log
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

class CameraCoordinator(@JvmField val registry: registry.CameraRegistry)

class CameraPool {
    @JvmField
    val lock = Any()

    @JvmField
    val releasingCameras = HashSet<MessageRecord>()

    @JvmField
    var releaseCompleter: CompletableFuture<Void?>? = null

    @JvmField
    var releaseFuture: Future<Void?>? = null
}

fun interface CoreObserver {
    fun onChanged(value: Any?)
}

class MessageRecord(private val info: Info) {
    fun getInfo() = info

    class Info(private val stateData: StateData) {
        fun getStateData() = stateData
    }

    class StateData {
        @JvmField
        val observers = ArrayList<androidx.lifecycle.e0_2>()

        fun removeObserver(observer: androidx.lifecycle.e0_2) {
            observers.remove(observer)
        }
    }
}

class ObserverHost(private val observable: Observable) {
    fun getObservable() = observable

    class Observable {
        @JvmField
        val observers = ArrayList<CoreObserver>()

        fun removeObserver(observer: CoreObserver) {
            observers.remove(observer)
        }
    }
}

class RollbackStep(@JvmField val terminationFuture: Future<*>) {
    @JvmField
    val lock = Any()

    @JvmField
    var closed = false

    @JvmField
    var useCount = 0

    fun logCounts(used: Int, total: Int, message: String) {
        Log.d("DeferrableSurface", "$message[total_surfaces=$total, used_surfaces=$used]($this}")
    }

    companion object {
        @JvmField
        val usedCount = AtomicInteger()

        @JvmField
        val totalCount = AtomicInteger()
    }
}
