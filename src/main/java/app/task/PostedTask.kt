/*
 * One Runnable class covers unrelated jobs chosen by p. They are: dispatching a car-app callback
 * only when a lifecycle owner is at least CREATED, forwarding an FFmpegKit result, sending on a
 * relay, initializing a Firebase app and waiting for it, and posting a car note-dictation
 * notification. The rest are POSTing a JSON body, speaking an alarm-stream announcement, and
 * forwarding camera capture events. Each job reads its inputs from X, q, Y and Z, and the public
 * constructors only rearrange arguments into those slots. Jobs 4 and 6 block on I/O, so they
 * belong on a worker thread.
 */
package app.task

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log

import androidx.car.app.IOnDoneCallback
import androidx.car.app.utils.d_2
import androidx.car.app.utils.j
import androidx.lifecycle.o_2
import androidx.lifecycle.p_2
import androidx.lifecycle.w_2

import camera.CaptureHolder

import app.car.VoicemailReader

import channel.MethodResult

import com.antonkarpenko.ffmpegkit.FFmpegKitFlutterMethodResultHandler
import com.google.android.gms.tasks.Tasks
import com.peldenex.peldenex_proto.CallActionReceiver
import com.peldenex.peldenex_proto.InCallServiceImpl
import com.peldenex.peldenex_proto.R

import common.Checks

import firebaseapp.AppOptions
import firebaseapp.FirebaseAppInstance

import firebasecore.FirebaseBridge
import firebasecore.InitResult
import firebasecore.InitTask
import firebasecore.OptionsSpec

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashSet
import java.util.Locale
import java.util.Objects

import kotlin.jvm.internal.Ref

import app.callutil.VoicemailHelper as LocaleContexts

import org.json.JSONObject

import relay.Relay

import tasks.ResultCallback

import app.telephony.CallServiceAction
import app.telephony.SosVoiceHelper
import app.telephony.TtsProgressListener

import android.app.NotificationManager
import android.app.Person
import android.app.RemoteInput
import android.graphics.drawable.Icon

/**
 * Runnable that carries up to four untyped arguments and a task code, so one class can be posted
 * to any executor or handler. The meaning of X, q, Y and Z depends entirely on p, and each branch
 * casts them back, so a wrong mix throws ClassCastException when run.
 */
class PostedTask private constructor(
        @JvmField val p: Int,
        @JvmField val X: Any?,
        @JvmField val q: Any?,
        @JvmField val Y: Any?,
        @JvmField val Z: Any?
) : Runnable {

    /**
     * Always builds task 6. The token goes into X and the url into q, the reverse of the parameter
     * order; branch 6 reads them back the same way.
     */
    constructor(url: String?, token: String?, auth: String?, body: JSONObject?) :
            this(6, token, url, auth, body)

    /**
     * X = target, q = text, Y = extra, Z = payload. The overload below takes extra before text but
     * stores them in the same slots.
     */
    constructor(target: Any?, text: String?, extra: String?, payload: Any?, taskType: Int) :
            this(taskType, target, text, extra, payload)

    /**
     * Both overloads take Any? first and Int last, so Kotlin picks the String? overload whenever
     * the second and third arguments are statically strings. This one applies only when one of
     * them is typed otherwise, and then the second argument lands in Y.
     */
    constructor(target: Any?, extra: Any?, text: Any?, payload: Any?, taskType: Int) :
            this(taskType, target, text, extra, payload)

    // p selects which task this runnable performs
    override fun run() {
        // Codes 2, 3 and every code without a branch of its own all do the same relay send, so an
        // unknown p still needs X to be a Relay and q and Y to be strings.
        when (p) {
            0 -> {
                // A null owner is allowed and counts as not created, so the callback gets the
                // failure path instead of a cast error.
                val lifecycleOwner = X as p_2?
                val cb = Y as IOnDoneCallback
                // id and item are passed unchanged to either outcome, and the item's toString also
                // goes into the failure's message.
                val id = q as String
                val item = Z as d_2
                // Dispatch only once the lifecycle has reached at least CREATED. Otherwise the
                // callback is told about the failure rather than left waiting.
                if (lifecycleOwner != null && (lifecycleOwner as w_2).c.a(
                        o_2.CREATED
                    )
                ) {
                    j.b(cb, id, item)
                } else {
                    j.f(
                        cb,
                        id,
                        IllegalStateException("Lifecycle is not at least created when dispatching $item")
                    )
                }
            }
            // The slots go through in stored order, X, q, Y, Z, with q and Y required to be
            // strings and Z left untyped.
            1 -> FFmpegKitFlutterMethodResultHandler.b(
                X as MethodResult,
                q as String,
                Y as String,
                Z
            )
            // Sends q and Y, both strings, together with Z as it is, which may be null, on the
            // relay's sink.
            2 -> (X as Relay).sink.send(
                q as String,
                Y as String,
                Z
            )
            3 -> (X as Relay).sink.send(
                q as String,
                Y as String,
                Z
            )
            4 -> {
                // bridge supplies the context for the new app and is handed to InitTask; q holds
                // the app name and Y the option set.
                val bridge = X as FirebaseBridge
                val opts = Y as OptionsSpec
                val appName = q as String
                val result = Z as ResultCallback
                // instances is a map on FirebaseBridge itself, shared by every run, so aliases
                // written by earlier tasks stay in it.
                val instances = FirebaseBridge.instances
                val options: AppOptions = try {
                    // Options are checked before any app is created. A missing api key or app id
                    // is reported through result and nothing else runs.
                    Checks.checkNotEmpty(opts.apiKey, "ApiKey must be set.")
                    Checks.checkNotEmpty(opts.appId, "ApplicationId must be set.")
                    // AppOptions takes appId before apiKey, the reverse of the check order above,
                    // and one of its slots is always passed null here.
                    AppOptions(
                        opts.appId,
                        opts.apiKey,
                        opts.gcmSenderId,
                        opts.measurementId,
                        opts.storageBucket,
                        opts.databaseUrl,
                        null,
                        opts.projectId
                    )
                } catch (ex: Exception) {
                    // A failed option check ends the task before Looper.prepare, so bad options
                    // never create a Looper.
                    result.error(ex)
                    return
                }
                try {
                    // Throws if this thread already has a Looper. That case is ignored, so the
                    // branch can run on a thread with or without one.
                    Looper.prepare()
                } catch (e: Exception) {}
                try {
                    val instanceAlias: String? = opts.instanceAlias
                    // The alias is recorded before creation, so it stays in instances even if
                    // create then throws.
                    if (instanceAlias != null) {
                        instances[appName] = instanceAlias
                    }
                    // The app is created on this thread, then handed to InitTask on the pool.
                    val create = FirebaseAppInstance.create(
                        bridge.context,
                        appName,
                        options
                    )
                    val resultCallback = ResultCallback()
                    // InitTask runs on the plugin's cached thread pool while this thread waits
                    // below.
                    FlutterFirebasePlugin.cachedThreadPool.execute(
                        InitTask(
                            bridge,
                            create,
                            resultCallback
                        )
                    )
                    // Tasks.await blocks until the task completes; it throws when called on the
                    // main thread or when the task fails, and both cases land in the catch below.
                    // The cast accepts a null result.
                    result.success(Tasks.await(resultCallback.task) as InitResult?)
                } catch (ex: Exception) {
                    result.error(ex)
                }
            }
            5 -> {
                val service = X as InCallServiceImpl
                // The slots carry the number (q), the caller's name (Y) and a draft note (Z, may
                // be null); the local named context holds that draft string, not a Context.
                val number = q as String
                val reserved5 = Y as String
                val context = Z as String?
                Log.i("CarDiag", "note: post differe (2.5s) -> prompt")
                val appContext = service.applicationContext
                // A blank number posts nothing and gives no feedback.
                if (!number.isBlank()) {
                    Log.i("CarDiag", "CarNoteNotifier.prompt poste la notification")
                    // The note channel helper runs on every prompt, before anything is built.
                    VoicemailReader.createNoteChannel(appContext)
                    // ctx carries the app's stored locale and supplies every app string below; the
                    // application context still builds the intents, icons and the notification.
                    val ctx = LocaleContexts.withAppLocale(appContext)
                    val set = HashSet<String>()
                    val bundle = Bundle()
                    val string = ctx.getString(R.string.car_note_input_label)
                    // The reply text comes back in the broadcast's RemoteInput results under the
                    // key voice_reply, so the receiver must read that same key; free-form input
                    // allows any dictated text.
                    val remoteInput = RemoteInput.Builder("voice_reply").setLabel(string).setAllowFreeFormInput(true).addExtras(bundle).build()
                    // number, name and draft travel as extras, so the reply broadcast carries the
                    // call the note belongs to.
                    val intent = Intent(appContext, CallActionReceiver::class.java)
                        .setAction("com.peldenex.peldenex_proto.CAR_NOTE_REPLY")
                        .putExtra("number", number)
                        .putExtra("name", reserved5)
                        .putExtra("draft", context)
                    // Request code 7 differs from the discard intent's 10, so the two broadcasts
                    // get separate PendingIntents.
                    val activity = PendingIntent.getBroadcast(
                        appContext, 7, intent,
                        if (Build.VERSION.SDK_INT >= 31) 167772160 else 134217728
                    )
                    val text = ctx.getString(R.string.car_note_action_dictate)
                    // The dictate action carries the remote input, and the reply semantic action
                    // lets the system treat it as a reply.
                    val drawable = Notification.Action.Builder(Icon.createWithResource(appContext, android.R.drawable.ic_menu_edit), text, activity)
                    drawable.addRemoteInput(remoteInput)
                    drawable.setSemanticAction(Notification.Action.SEMANTIC_ACTION_REPLY)
                    // This androidx extra declares that the action completes without showing any
                    // user interface on the phone.
                    drawable.addExtras(Bundle().apply { putBoolean("android.support.action.showsUserInterface", false) })
                    val build = drawable.build()
                    // A blank name falls back to the number, so the title always names someone.
                    val label = if (!reserved5.isBlank()) reserved5 else number
                    // The caller is the sender of the prompt message; the user, named from
                    // me_label, is the style's own person.
                    val callState = Person.Builder()
                        .setName(label).setIcon(null).setUri(null).setKey(null).setBot(false).setImportant(false).build()
                    // A second withAppLocale call on the same context resolves to the same locale
                    // as ctx.
                    val meName = LocaleContexts.withAppLocale(appContext).getString(R.string.me_label)
                    val me = Person.Builder()
                        .setName(meName).setIcon(null).setUri(null).setKey(null).setBot(false).setImportant(false).build()
                    val messagingStyle = Notification.MessagingStyle(me)
                    val promptText = ctx.getString(R.string.car_note_prompt)
                    // Each run adds exactly one prompt message, stamped with the current time.
                    messagingStyle.addMessage(Notification.MessagingStyle.Message(promptText, System.currentTimeMillis(), callState))
                    val messages = messagingStyle.messages
                    // Caps the history at 25 by dropping the oldest entry. Only one message is
                    // added per run, so one removal is enough.
                    if (messages.size > 25) {
                        messages.removeAt(0)
                    }
                    // The discard broadcast carries only its action, with no number or draft.
                    val data = PendingIntent.getBroadcast(
                        appContext, 10,
                        Intent(appContext, CallActionReceiver::class.java)
                            .setAction("com.peldenex.peldenex_proto.CAR_NOTE_DISCARD"),
                        201326592
                    )
                    val text2 = appContext.getText(android.R.string.ok)
                    val builder0 = Notification.Action.Builder(Icon.createWithResource(appContext, android.R.drawable.ic_menu_close_clear_cancel), text2, data)
                    // The OK action is marked as a delete semantic action and, like dictate,
                    // declared to show no user interface.
                    builder0.setSemanticAction(Notification.Action.SEMANTIC_ACTION_DELETE)
                    builder0.addExtras(Bundle().apply { putBoolean("android.support.action.showsUserInterface", false) })
                    val build2 = builder0.build()
                    val notification = Notification.Builder(appContext, "car_voice_note")
                    notification.setSmallIcon(android.R.drawable.ic_menu_edit)
                    notification.setContentTitle(
                        ctx.getString(R.string.car_note_title, label)
                    )
                    notification.setContentText(
                        ctx.getString(R.string.car_note_prompt)
                    )
                    notification.setStyle(messagingStyle)
                    notification.setCategory(Notification.CATEGORY_MESSAGE)
                    notification.addAction(build)
                    notification.addAction(build2)
                    notification.setAutoCancel(true)
                    // Extras read by Android Auto for this notification
                    val actions = ArrayList<Notification.Action>()
                    // The car bundle repeats the title, text and dictate action with plain
                    // platform types, separate from the builder fields set above.
                    val contentTitle = ctx.getString(R.string.car_note_title, label)
                    Objects.requireNonNull(contentTitle)
                    val contentText = ctx.getString(R.string.car_note_prompt)
                    Objects.requireNonNull(contentText)
                    val label6 = ctx.getString(R.string.car_note_action_dictate)
                    Objects.requireNonNull(label6)
                    Objects.requireNonNull(activity)
                    // This plain Action has the same icon, label and intent as the dictate action,
                    // but no remote input or semantic action.
                    val action = Notification.Action(android.R.drawable.ic_menu_edit, label6, activity)
                    actions.add(action)
                    // The car bundle holds content_title, content_text, the actions list and an
                    // importance value.
                    val car = Bundle()
                    car.putCharSequence("content_title", contentTitle)
                    car.putCharSequence("content_text", contentText)
                    // Never empty here, because one action is always added just above.
                    if (!actions.isEmpty()) {
                        car.putParcelableArrayList("actions", actions)
                    }
                    car.putInt("importance", -1000)
                    // The bundle is put into the builder's extras before build, so the built
                    // notification carries it under the androidx.car.app.EXTENSIONS key.
                    notification.extras.putBundle("androidx.car.app.EXTENSIONS", car)
                    Log.i("CarDiag", "note: notification postee (id=4343)")
                    try {
                        // Fixed id 4343, so a new prompt replaces the previous one instead of
                        // stacking. A SecurityException drops the notification silently.
                        appContext.getSystemService(NotificationManager::class.java)!!.notify(null, 4343, notification.build())
                    } catch (securityException: SecurityException) {}
                }
            }
            6 -> {
                val url = q as String
                val token = X as String
                val auth = Y as String
                // auth goes into a Bearer Authorization header, and body is sent as its JSON text.
                val body = Z as JSONObject
                var connection: HttpURLConnection? = null
                try {
                    // The token is appended to the url as-is, so url must end where the token
                    // belongs.
                    val connection0 = URL(url + token).openConnection() as HttpURLConnection
                    // With doOutput set, opening outputStream below connects and sends the POST
                    // body.
                    connection0.requestMethod = "POST"
                    // 4 s to connect plus 4 s to read bounds each attempt to about 8 s, not
                    // counting the write.
                    connection0.connectTimeout = 4000
                    connection0.readTimeout = 4000
                    connection0.doOutput = true
                    connection0.setRequestProperty("Content-Type", "application/json")
                    connection0.setRequestProperty("Authorization", "Bearer $auth")
                    connection = connection0
                    // use closes the writer, and the output stream with it, before the response
                    // code is read, so the full body is sent first.
                    OutputStreamWriter(connection0.outputStream, Charsets.UTF_8).use { writer ->
                        writer.write(body.toString())
                    }
                    // Reading the response code completes the request. Anything but 200 is only
                    // logged; there is no retry.
                    val responseCode = connection0.responseCode
                    // Any status other than 200, other 2xx codes included, only logs the token and
                    // the status.
                    if (responseCode != 200) Log.w("SosRelay", "$token \u2192 $responseCode")
                } catch (exception: Exception) {
                    // A connect, write or read failure, timeouts included, is logged with the
                    // token and swallowed, so run returns normally.
                    Log.w("SosRelay", "$token a \u00e9chou\u00e9", exception)
                } finally {
                    // Runs even when openConnection failed, so connection may still be null.
                    try { connection?.disconnect() } catch (exception4: Exception) {}
                }
            }
            7 -> {
                // The ref's element is read when the task runs, not when it was posted, so it sees
                // the latest value stored in the ref.
                val ttsRef = X as Ref.ObjectRef<*>
                val context = Y as Context
                val text = q as String
                // name is the completion action: it is handed to the progress listener or invoked
                // directly below.
                val name = Z as CallServiceAction
                var locale: Locale? = null
                // Prefers the instance held in the ref and falls back to the shared helper. With
                // neither, nothing is spoken and the callback is invoked at once.
                val tts = ttsRef.element as TextToSpeech? ?: SosVoiceHelper.tts
                if (tts != null) {
                    try {
                        // The same FlutterSharedPreferences key that VoicemailHelper.getAppLocale
                        // reads.
                        val flutterLocale = context.getSharedPreferences(
                            "FlutterSharedPreferences",
                            Context.MODE_PRIVATE
                        )
                            .getString("flutter.app_locale", null)
                        // A blank stored locale is treated as absent.
                        if (flutterLocale != null && !flutterLocale.isBlank()) {
                            // The whole stored string becomes the language, so "fr" gives a French
                            // locale.
                            locale = Locale(flutterLocale)
                        }
                        if (locale == null) {
                            locale = Locale.getDefault()
                        }
                        // setLanguage returns a status instead of throwing, and the check below
                        // uses it.
                        val languageResult = tts.setLanguage(locale)
                        // -1 (LANG_MISSING_DATA) and -2 (LANG_NOT_SUPPORTED) fall back to the
                        // device default, so speech still happens in some language.
                        if (languageResult == -2 || languageResult == -1) {
                            tts.setLanguage(Locale.getDefault())
                        }
                        // The listener is set before speak, so no progress event of this utterance
                        // is missed.
                        tts.setOnUtteranceProgressListener(TtsProgressListener(name, 2))
                        val params = Bundle()
                        // Alarm stream at full volume, so the message is audible even when media
                        // volume is low.
                        params.putInt("streamType", AudioManager.STREAM_ALARM)
                        // These are TextToSpeech.Engine's stream and volume parameter keys; volume
                        // ranges from 0 to 1.
                        params.putFloat("volume", 1.0f)
                        // QUEUE_FLUSH drops anything still queued on this engine.
                        val speakResult = tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, "sos")
                        // On refusal or error the callback is invoked directly, so the caller is
                        // not left waiting for a progress event that will never come.
                        if (speakResult != 0) {
                            // speak returns 0 (SUCCESS) once the text is queued, so any other
                            // value, such as -1 (ERROR), reaches this branch.
                            Log.w("SosVoice", "speak refus\u00e9 : $speakResult")
                            name.invoke()
                        }
                    } catch (ex: Exception) {
                        Log.w("SosVoice", "annonce", ex)
                        // A thrown exception also invokes name, the same as a refused speak.
                        name.invoke()
                    }
                } else name.invoke()
            }
            8 -> {
                val holder = X as CaptureHolder
                val session = Y as CameraCaptureSession
                val request = q as CaptureRequest
                val result = Z as TotalCaptureResult
                // Forwards the completed capture to the holder's callback, with the session from
                // Y, the request from q and the result from Z.
                holder.callback.onCaptureCompleted(session, request, result)
            }
            9 -> {
                val holder = X as CaptureHolder
                val session = Y as CameraCaptureSession
                val request = q as CaptureRequest
                val failure = Z as CaptureFailure
                // Forwards the failed capture to the holder's callback in the same slot order,
                // with the failure from Z.
                holder.callback.onCaptureFailed(session, request, failure)
            }
            else -> (X as Relay).sink.send(
                q as String,
                Y as String,
                Z
            )
        }
    }
}
