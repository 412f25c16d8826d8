// Stand-in for car-app's CarAppService and HostValidator (Google Maven only). No car host binds it
// here: connect() plays the host's part, giving a new session this service's context and showing its
// first screen.
package androidx.car.app

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class CarAppService : Service() {
    abstract fun createHostValidator(): HostValidator

    abstract fun onCreateSession(): Session

    /**
     * This stub returns no binder, unlike car-app, whose onBind returns the binder the host
     * connects through.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    fun connect(): Session {
        val session = onCreateSession()
        session.carContext = CarContext(this)
        session.carContext.getCarService(ScreenManager::class.java).a(session.onCreateScreen(Intent()))
        return session
    }
}

class HostValidator private constructor() {
    companion object {
        @JvmField val ALLOW_ALL_HOSTS_VALIDATOR = HostValidator()
    }
}
