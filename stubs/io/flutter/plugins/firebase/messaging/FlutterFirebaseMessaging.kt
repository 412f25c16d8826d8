// Stand-ins for the firebase_messaging Flutter plugin's receiver and background service, used by
// dead FCM code; Firebase cannot be had here.
package io.flutter.plugins.firebase.messaging

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.IBinder

class FlutterFirebaseMessagingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}

    companion object {
        @JvmField
        val a = HashMap<String, Any?>()
    }
}

class FlutterFirebaseMessagingBackgroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        @JvmStatic
        fun d(context: Context, intent: Intent, highPriority: Boolean) {
            context.startService(intent)
        }
    }
}
