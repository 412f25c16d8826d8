package app.data

import android.content.Context
import app.telephony.CallEventEmitter

/** The app's call data for the CRM side. */
object CallCardLoader {
    /**
     * Publishes a call's state ("ringing", "active" or "ended") to the PC linked in the app
     * (flutter.pc_server_url with flutter.pc_token), off the calling thread.
     */
    @JvmStatic
    fun notifyState(context: Context, state: String, number: String, direction: String) {
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val url = prefs.getString("flutter.pc_server_url", null)
        val token = prefs.getString("flutter.pc_token", null)
        if (url.isNullOrBlank() || token.isNullOrBlank()) return
        Thread(CallEventEmitter(state, number, direction, url, token), "CallEventEmitter").start()
    }
}
