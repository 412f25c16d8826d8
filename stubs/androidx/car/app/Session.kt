// Stand-in for car-app's Session (Google Maven only): one car connection, which gives the first
// screen. CarAppService.connect (the host's part) sets its car context.
package androidx.car.app

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

abstract class Session : LifecycleOwner {
    lateinit var carContext: CarContext
    /**
     * This lifecycle stays CREATED in this stub; car-app moves a session's lifecycle with the host
     * connection.
     */
    private val sessionLifecycle = ScreenLifecycle(this)

    override val lifecycle: Lifecycle get() = sessionLifecycle

    abstract fun onCreateScreen(intent: Intent): Screen
}
