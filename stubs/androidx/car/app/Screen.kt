// Stand-in for car-app's Screen and its lifecycle (Google Maven only), under the members the screens
// in src/main/java/app/car use: p the car context, q the lifecycle (a(observer) adds one), b() the
// screen manager, d() onGetTemplate, refresh() invalidate (the host asks for the template again).
// No car host runs here: ScreenManager starts the screen it shows and stops the one it hides, and a
// host stand-in or a test reads the template through d().
package androidx.car.app

import androidx.car.app.model.Template
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

abstract class Screen(@JvmField val p: CarContext) : LifecycleOwner {
    @JvmField val q = ScreenLifecycle(this)
    @JvmField var invalidations = 0

    override val lifecycle: Lifecycle get() = q

    fun b(): ScreenManager = p.getCarService(ScreenManager::class.java)

    abstract fun d(): Template?

    fun refresh() {
        invalidations++
    }
}

class ScreenLifecycle(private val owner: LifecycleOwner) : Lifecycle() {
    private val observers = ArrayList<LifecycleObserver>()
    private var state = State.CREATED

    fun a(observer: LifecycleObserver) = addObserver(observer)

    /**
     * Unlike LifecycleRegistry, this stub adds the same observer again if asked twice, and never
     * calls onResume, even when the state is RESUMED.
     */
    override fun addObserver(observer: LifecycleObserver) {
        observers.add(observer)
        (observer as? DefaultLifecycleObserver)?.onCreate(owner)
        if (state.isAtLeast(State.STARTED)) (observer as? DefaultLifecycleObserver)?.onStart(owner)
    }

    override fun removeObserver(observer: LifecycleObserver) {
        observers.remove(observer)
    }

    override val currentState: State get() = state

    /**
     * This stub never calls onResume or onPause; LifecycleRegistry calls them on entering and
     * leaving RESUMED.
     */
    fun moveTo(next: State) {
        val starting = next.isAtLeast(State.STARTED) && !state.isAtLeast(State.STARTED)
        val stopping = !next.isAtLeast(State.STARTED) && state.isAtLeast(State.STARTED)
        state = next
        for (observer in observers.toList().filterIsInstance<DefaultLifecycleObserver>()) {
            if (starting) observer.onStart(owner)
            if (stopping) observer.onStop(owner)
            if (next == State.DESTROYED) observer.onDestroy(owner)
        }
    }
}

class ScreenManager {
    private val stack = ArrayDeque<Screen>()

    fun a(screen: Screen) {
        stack.lastOrNull()?.q?.moveTo(Lifecycle.State.CREATED)
        stack.addLast(screen)
        screen.q.moveTo(Lifecycle.State.RESUMED)
    }

    fun getTop(): Screen? = stack.lastOrNull()

    fun pop() {
        if (stack.size > 1) {
            stack.removeLast().q.moveTo(Lifecycle.State.DESTROYED)
            stack.last().q.moveTo(Lifecycle.State.RESUMED)
        }
    }
}
