// Stand-ins for the firebase_messaging Flutter plugin's receiver and background service, used by
// dead FCM code (and in src/main/java/app/task/TargetTask.java the job-intent service base a_2:
// p its job engine, Z its queued work, c() the work-done step); Firebase cannot be had here.
package io.flutter.plugins.firebase.messaging

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.IBinder

class FlutterFirebaseMessagingReceiver : BroadcastReceiver() {
    /**
     * Ignores every broadcast, while the plugin's receiver turns it into a RemoteMessage and hands
     * it on.
     */
    override fun onReceive(context: Context, intent: Intent) {}

    companion object {
        @JvmField
        val a = HashMap<String, Any?>()
    }
}

abstract class a_2 : Service() {
    @JvmField var p: jobs.JobEngine? = null
    @JvmField val Z = ArrayList<jobs.QueuedWork>()

    open fun c() {}
}

class FlutterFirebaseMessagingBackgroundService : a_2() {
    override fun onBind(intent: Intent?): IBinder? = null

    class Started(@JvmField val p: java.util.concurrent.atomic.AtomicBoolean)

    companion object {
        @JvmField val d0 = java.util.Collections.synchronizedList(ArrayList<Intent>())
        @JvmField val e0 = Started(java.util.concurrent.atomic.AtomicBoolean())

        @JvmStatic
        fun d(context: Context, intent: Intent, highPriority: Boolean) {
            context.startService(intent)
        }
    }
}
