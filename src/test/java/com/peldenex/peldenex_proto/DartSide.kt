/*
 * Plays the Dart end of MainActivity's method channel in tests. It builds and sets up a
 * MainActivity, dispatches calls into the engine's executor with a Result that records how the app
 * answered, and lists the messages the app pushed back.
 */
package com.peldenex.peldenex_proto

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric

/** The Dart side of MainActivity's channel: calls the app by method name and reads its events. */
class DartSide {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The answer of one call: ("success", value), ("error", code) or ("notImplemented", null).
     * [meanwhile] plays the user's part between the call and its answer.
     */
    fun call(method: String, arguments: Any? = null, meanwhile: () -> Unit = {}): Pair<String, Any?> {
        // Set only by the Result callbacks. If none has fired when the wait ends, the call returns
        // ("pending", null).
        var answer: Pair<String, Any?>? = null
        activity.flutterEngine.dartExecutor.dispatch(MainActivity.CHANNEL, MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { answer = "success" to result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error" to errorCode }
            override fun notImplemented() { answer = "notImplemented" to null }
        })
        // Runs after dispatch and before the wait, so it can act while the answer is still
        // outstanding.
        meanwhile()
        // Answers that come from a worker thread arrive on the main looper.
        waitUntil(10_000) { answer != null }
        return answer ?: ("pending" to null)
    }

    /** The events the app sent to Dart, by method name. */
    fun events(): List<String> = activity.flutterEngine.dartExecutor.sent.map { it.method }
}
