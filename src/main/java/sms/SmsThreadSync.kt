/*
 * After a delay, sends one number's SMS thread as JSON to the linked PC's events endpoint. The
 * timer runs on the main looper, and the upload runs on a worker thread of its own.
 */
package sms

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.media.a_2
import app.task.PostedTask
import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends a number's SMS thread to the PC linked in the app (flutter.pc_server_url with
 * flutter.pc_token), for the remote commands "sms" (after the message is sent) and
 * "sms_thread_pull".
 */
object SmsThreadSync {
    private const val MAX_MESSAGES = 50

    @JvmStatic
    fun reportSmsEvent(delayMs: Long, context: Context, number: String) {
        // Only the application context is captured, so the delayed work holds no shorter-lived
        // context.
        val appContext = context.applicationContext
        Handler(Looper.getMainLooper()).postDelayed({
            Thread({ report(appContext, number) }, "SmsThreadSync").start()
        }, delayMs)
    }

    private fun report(context: Context, number: String) {
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val url = prefs.getString("flutter.pc_server_url", null)
        val token = prefs.getString("flutter.pc_token", null)
        // Nothing is sent without a PC url, a token and a number.
        if (url.isNullOrBlank() || token.isNullOrBlank() || number.isBlank()) return
        val messages = JSONArray()
        for (message in a_2.z(context, listOf(number), MAX_MESSAGES)) {
            messages.put(JSONObject(message as Map<*, *>))
        }
        // The body is a number field plus a messages array. Each item returned by a_2.z is cast to
        // a Map and wrapped as a JSON object.
        val body = JSONObject().put("number", number).put("messages", messages)
        // The relay POST appends its second argument to the url and sends the third as bearer.
        PostedTask(url + "/api/events/", "sms", token, body).run()
    }
}
