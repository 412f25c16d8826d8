package com.peldenex.peldenex_proto

import app.dispatch.TaggedDispatcher
import app.telephony.CallManager
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The launcher and the default dialer's DIAL activity. It hosts the Flutter UI and the app's one
 * method channel: Dart calls the app through it ([dispatchMethodCall]), and the app sends its events
 * to Dart on it ([dartEventListener]).
 */
class MainActivity : FlutterActivity() {
    @JvmField
    var dartEventListener: MethodChannel? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val channel = MethodChannel(flutterEngine.dartExecutor, CHANNEL)
        channel.setMethodCallHandler(TaggedDispatcher(this, 0))
        dartEventListener = channel
    }

    companion object {
        const val CHANNEL = "com.peldenex.peldenex_proto/native"

        /** Whether a call is in progress (the state pushed to Dart as callStateChanged). */
        @JvmStatic
        fun isCallActive(): Boolean = CallManager.calls.isNotEmpty()

        @JvmStatic
        fun dispatchMethodCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                else -> result.notImplemented()
            }
        }
    }
}
