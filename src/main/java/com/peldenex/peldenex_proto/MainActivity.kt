package com.peldenex.peldenex_proto

import app.dispatch.TaggedDispatcher
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import app.mail.startSosService
import app.mail.stopSosService
import app.telephony.ActiveCallObserver
import app.telephony.CallManager
import app.telephony.CallServiceAction
import app.telephony.SosVoiceHelper
import app.telephony.SpeechInitListener
import kotlin.jvm.internal.Ref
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
                // SOS: the service (config JSON as the argument), the announcement and the alarm
                // voice, both followed by listening for "stop" (Dart gets sosAnnounceDone, then
                // sosVoiceCancel).
                "startSosService" -> {
                    startSosService(activity, call.arguments as String)
                    result.success(null)
                }
                "stopSosService" -> {
                    stopSosService(activity)
                    result.success(null)
                }
                "sosAnnounce" -> {
                    val main = Handler(Looper.getMainLooper())
                    val engine = Ref.ObjectRef<TextToSpeech>()
                    val listen = CallServiceAction(1, Ref.BooleanRef(), main, ActiveCallObserver(activity, 2))
                    engine.element = TextToSpeech(activity, SpeechInitListener(listen, main, engine, activity, call.arguments as String))
                    SosVoiceHelper.tts = engine.element
                    result.success(null)
                }
                "sosVoiceAlarm" -> {
                    SosVoiceHelper.startAlarmSpeech(activity, call.arguments as String) { ActiveCallObserver(activity, 2).invoke() }
                    result.success(null)
                }
                "sosVoiceStop" -> {
                    SosVoiceHelper.stopAll(activity)
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }
}
