/*
 * Packs a branch selector and three untyped slots into one Runnable, so many unrelated deferred
 * callbacks can be posted with a single class: car-app dispatches, fragment transition endings,
 * Firebase message handling, voicemail job work, camera state updates, event scheduling and
 * surface renderer setup. Each constructor decides how its arguments map onto receiver, argument
 * and extra, and some also fix kind. run casts the slots back according to kind and does that
 * branch's work. The fields are read-only and the class keeps no other state, so any ordering or
 * threading comes from whoever posts the task.
 */
package app.task

import android.app.Activity
import android.app.job.JobParameters
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.car.app.IOnDoneCallback
import androidx.car.app.utils.a_2
import androidx.car.app.utils.d_2
import androidx.car.app.utils.j
import androidx.fragment.app.f2_2
import androidx.fragment.app.n_2
import androidx.fragment.app.t1
import androidx.lifecycle.e0_2
import androidx.lifecycle.o_2
import androidx.lifecycle.p_2
import androidx.lifecycle.w_2
import app.callutil.VoicemailHelper
import app.device.util.CommonUtils
import app.car.MediaEntry
import app.mail.DynamicRangeProfileType
import app.telephony.MainActivityCallback
import app.io.SqlOperation
import app.util.AppUtils
import broadcast.MessageBroadcaster
import camera.CameraHandle
import camera.CaptureHandler
import camera.ResultForwarder
import capture.CaptureInput
import com.google.firebase.messaging.FirebaseMessagingService
import com.peldenex.peldenex_proto.CallActivity
import com.peldenex.peldenex_proto.VoicemailWatchJob
import com.peldenex.peldenex_proto.car.CarMediaService
import concurrent.CompleterState
import conversion.InputConverter
import dualsurface.DualSurfaceProcessor
import firebase.MessageStore
import firebase.RemoteMessageWrapper
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingReceiver
import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser
import reply.ReplySink
import result.ResultSink
import scheduling.EventScheduler
import serialization.SerializationException
import session.SessionHolder
import surface.RequestHolder
import surface.SurfaceProcessor
import tasks.ResultCallback
import transport.EventContext
import transport.EventRecord
import uploader.BackendAdapter
import java.io.File
import java.io.InputStream
import java.util.ArrayList
import java.util.concurrent.ThreadPoolExecutor

/**
 * Runs one of several tasks, chosen by kind. Each kind expects fixed runtime types in receiver,
 * argument and extra. A mismatch fails with ClassCastException only when run is called, not at
 * construction.
 */
class ReceiverTask : Runnable {
    /**
     * Selects the branch in run. Values 0 to 20 have their own branch, and anything else falls to
     * the last one.
     */
    @JvmField
    val kind: Int
    /**
     * The three slots stay untyped until run casts them, so what each one means depends entirely
     * on kind. A null slot only gets through where the branch casts to a nullable type: receiver
     * in kinds 0 and 10, and extra in kinds 0, 5 and 11. Anywhere else the cast in run fails.
     */
    @JvmField
    val receiver: Any?
    @JvmField
    val argument: Any?
    @JvmField
    val extra: Any?

    constructor(processor: SurfaceProcessor?, range: DynamicRangeProfileType?, completer: CompleterState?) {
        // Fixes kind 18, so run initializes the SurfaceProcessor's renderer with range and then
        // settles completer.
        kind = 18
        receiver = processor
        argument = range
        extra = completer
    }

    /**
     * The text goes into extra, not argument, even though it comes second in the parameter list.
     */
    constructor(receiver: Any?, text: String?, argument: Any?, kind: Int) {
        // kind is taken as given, so this form suits branches that read a String from extra: the
        // screen id in kinds 0 and 1, the expected call id in kind 5, the token in kind 6 and the
        // id matched against camera ids in kind 11.
        this.kind = kind
        this.receiver = receiver
        extra = text
        this.argument = argument
    }

    /**
     * The converter is not stored. The handler, input and extra are what kinds 15 and 16 read.
     */
    constructor(handler: CaptureHandler?, converter: InputConverter?, input: CaptureInput?, extra: Any?, kind: Int) {
        // Only kinds 15 and 16 read these slots as a CaptureHandler, a CaptureInput and a sink.
        // With any other kind, run casts them to that branch's types instead.
        this.kind = kind
        receiver = handler
        argument = input
        this.extra = extra
    }

    /**
     * The callback is not stored, and kind is fixed to 13, the event-scheduling branch.
     */
    constructor(
        scheduler: EventScheduler?,
        context: EventContext?,
        callback: javax.mail.internet.a_2?,
        event: EventRecord?
    ) {
        // The context goes into argument and the event into extra, which is the order branch 13
        // casts them back in.
        kind = 13
        receiver = scheduler
        argument = context
        extra = event
    }

    /**
     * The general form stores the slots in parameter order with no checks, so the caller must pair
     * kind with the runtime types that branch will cast to.
     */
    constructor(receiver: Any?, argument: Any?, extra: Any?, kind: Int) {
        this.kind = kind
        this.receiver = receiver
        this.argument = argument
        this.extra = extra
    }

    constructor(processor: DualSurfaceProcessor?, range: DynamicRangeProfileType?, completer: CompleterState?) {
        // Fixes kind 20, the DualSurfaceProcessor counterpart of the kind 18 constructor.
        kind = 20
        receiver = processor
        argument = range
        extra = completer
    }

    /**
     * Most branches cast all three slots before any other work, so a mismatched slot throws
     * ClassCastException before the branch has any effect. Exceptions that a branch does not catch
     * propagate to whoever calls run.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Only the lifecycle and the screen id may be null here. argument is cast non-null
                // before the try, so a null returnable fails before the lifecycle is checked.
                val lifecycle = receiver as p_2?
                val returnable = argument as d_2
                val screenId = extra as String?

                try {
                    // A null lifecycle and a failed check both take the warning branch, so nothing
                    // is dispatched in either case.
                    if (lifecycle != null &&
                        (lifecycle as w_2).c.a(o_2.CREATED)
                    ) {
                        returnable.b()
                    } else {
                        Log.w("CarApp.Dispatch", "Lifecycle is not at least created when dispatching $returnable")
                    }
                } catch (e: SerializationException) {
                    // The screen id is used only in this message and may print as null.
                    Log.e("CarApp.Dispatch", "Serialization failure in $screenId", e)
                }
            }

            1 -> {
                // Unlike kind 0, every slot is cast non-null here, so a null callback, screen id
                // or returnable fails before the try block.
                val callback = receiver as IOnDoneCallback
                val screenId = extra as String
                val returnable = argument as d_2
                try {
                    // j.g is reached only if returnable.b() returns normally. If b throws, the
                    // matching catch passes the exception to j.f together with the same callback
                    // and screen id.
                    j.g(callback, screenId, returnable.b())
                } catch (e: RuntimeException) {
                    // A RuntimeException is reported through j.f and then rethrown wrapped in a
                    // new RuntimeException, so it still reaches the caller of run. A
                    // SerializationException is only reported.
                    j.f(callback, screenId, e)
                    throw RuntimeException(e)
                } catch (e: SerializationException) {
                    j.f(callback, screenId, e)
                }
            }

            2 -> {
                val viewGroup = receiver as ViewGroup
                val view = argument as View
                val fragment = extra as androidx.fragment.app.e_2
                // The transition on the container ends before the chained call on fragment, so
                // that call runs only after view has left the transition.
                viewGroup.endViewTransition(view)
                fragment.c.a.c(fragment)
            }

            3 -> {
                val hostFrag = receiver as f2_2
                val targetFrag = argument as f2_2
                val dialogFrag = extra as n_2

                val hostTrans = hostFrag.c
                val targetTrans = targetFrag.c
                val transitionImpl = t1.a
                val enterCallback =
                    if (dialogFrag.o) targetTrans.getEnterTransitionCallback() else
                        hostTrans.getEnterTransitionCallback()
            }

            4 -> {
                val service = receiver as FirebaseMessagingService
                val intentToHandle = argument as Intent
                val result = extra as ResultCallback
                // setResult runs in finally, so the waiting result is completed even if handling
                // the intent throws.
                try {
                    service.b(intentToHandle)
                } finally {
                    result.setResult(null)
                }
            }

            5 -> {
                val activity = receiver as CallActivity
                val expectedCallId = extra as String?
                val candidate = argument
                // Drops a stale candidate if the activity is going away or now shows a different
                // number than expectedCallId.
                if (activity.isDestroyed || activity.isFinishing ||
                    activity.currentNumber != expectedCallId
                ) {
                    return
                }
                // The cast to List<CallOption> is unchecked because of type erasure. A list
                // holding other element types passes here and fails only when an element is read
                // as a CallOption.
                activity.videoCandidates = candidate as List<app.telephony.CallOption>
                // Controls are refreshed after the candidates are stored, so the refresh sees the
                // new list.
                activity.refreshControls()
            }

            6 -> {
                val mainActivity = receiver as Activity
                val onDiscovered = argument as MainActivityCallback
                val token = extra as String
                // Failures while disabling reader mode are only logged, so onDiscovered still
                // receives the token.
                try {
                    val adapter = CommonUtils.nfcAdapter
                    // With no adapter the disable step is skipped, and onDiscovered still runs
                    // with the token.
                    if (adapter != null) {
                        adapter.disableReaderMode(mainActivity)
                    }
                } catch (e: Exception) {
                    Log.w("NfcCard", "disableReaderMode", e)
                }
                onDiscovered.invoke(token)
            }

            7 -> {
                val context = receiver as Context
                val jobService = argument as VoicemailWatchJob
                val params = extra as JobParameters
                VoicemailWatchJob.jobId
                // Refresh failures are logged and swallowed. The job is then finished with no
                // reschedule request.
                try {
                    try {
                        VoicemailHelper.refreshVoicemails(context)
                    } catch (e: Exception) {
                        Log.w("CallLedger", "voicemail watch refresh failed: ${e.message}")
                    }
                } finally {
                    // Scheduling the next watch comes before jobFinished. Both sit in finally, so
                    // they run even if the refresh path throws something the inner catch does not
                    // cover.
                    AppUtils.scheduleVoicemailWatch(context)
                    jobService.jobFinished(params, false)
                }
            }

            8 -> {
                val msgWrapper = receiver as RemoteMessageWrapper
                val context = argument as Context
                val pendingResult = extra as BroadcastReceiver.PendingResult
                val messageMap = FlutterFirebaseMessagingReceiver.a
                // finish sits in finally, so the pending broadcast result is released on every
                // path, including the early foreground return.
                try {
                    // Only messages carrying a notification are stored.
                    if (msgWrapper.getNotification() != null) {
                        MessageStore.getInstance()
                            .storeMessage(msgWrapper)
                    }
                    // The comparison with true treats a null answer as background. Foreground
                    // messages are posted in-process, and background ones go to the background
                    // service.
                    if (SqlOperation.isAppInForeground(context) == true) {
                        // The broadcaster is created with argument 1 on the first foreground
                        // message and kept in MessageBroadcaster.instance for later ones.
                        if (MessageBroadcaster.instance == null) {
                            MessageBroadcaster.instance = MessageBroadcaster(1)
                        }
                        val `this` = MessageBroadcaster.instance
                        `this`.post(msgWrapper)
                        return
                    } else {
                        // Convert Remote message to Parcel
                        val someIntent = Intent(
                            context,
                            FlutterFirebaseMessagingBackgroundService::class.java
                        )
                        // The whole message is flattened to bytes and carried in the intent under
                        // the notification extra.
                        val parcelDup = Parcel.obtain()
                        // writeToParcel fills the obtained parcel and marshall copies its bytes,
                        // so the intent carries a byte array rather than the message object.
                        msgWrapper.writeToParcel(parcelDup, 0)
                        someIntent.putExtra(
                            "notification",
                            parcelDup.marshall()
                        )
                        val data = msgWrapper.data
                        // The original priority wins over the current one. For example, original
                        // high with current normal still counts as high priority. Only the exact
                        // value high is treated as high.
                        var originPriority = data.getString("google.original_priority")
                        if (originPriority == null) {
                            originPriority = data.getString("google.priority")
                        }
                        val isHighPriority = "high" == originPriority
                        FlutterFirebaseMessagingBackgroundService.d(
                            context,
                            someIntent,
                            isHighPriority
                        )
                    }
                } finally {
                    pendingResult.finish()
                }
            }

            9 -> {
                val mediaService = receiver as CarMediaService
                val current = argument as MediaEntry
                val mediaFile = extra as File
                val active = mediaService.currentItem
                // Playback starts only while the service's current item still has this entry's id,
                // so a request for an item already replaced does nothing.
                if (active?.id != current.id) {
                    // With no current item, active?.id is null, so this returns unless current.id
                    // is null as well.
                    return
                }
                mediaService.startPlayback(mediaFile.absolutePath, current)
            }

            10 -> {
                val error = receiver as Throwable?
                val action = argument as ResultForwarder
                // The list is read as List<*>, so its elements reach onResult unchecked.
                val completedTasks = extra as List<*>
                // An error takes precedence, and the task list is delivered only when no error is
                // present.
                if (error != null) {
                    action.listener.onError(error)
                } else {
                    action.listener.onResult(completedTasks)
                }
            }

            11 -> {
                val fetchers = receiver as ArrayList<*>
                val config = argument as e0_2
                val requestId = extra as String?
                try {
                    // Every element must be a CameraHandle, because the cast inside find throws
                    // otherwise. If no camera id matches, the config is not applied. An
                    // IllegalArgumentException from the lookup or the apply is ignored.
                    val targetFetcher = fetchers.find {
                        (it as CameraHandle).cameraId() == requestId
                    } as? CameraHandle
                    // find keeps the first handle whose id matches, so if several share requestId
                    // only that first one is updated. The safe calls skip the update when none
                    // matches or when stateData() returns null.
                    targetFetcher?.stateData()?.j(config)
                } catch (ignored: IllegalArgumentException) {
                }
            }

            12 -> {
                // The slots go to the static ExternalParser.c in the order parser, stream,
                // metadata.
                ExternalParser.c(
                    receiver as ExternalParser,
                    argument as InputStream,
                    extra as Metadata
                )
            }

            13 -> {
                val transportRuntime = receiver as EventScheduler
                val params = argument as EventContext
                val event = extra as EventRecord
                val log = EventScheduler.logger
                try {
                    // The backend is looked up by the name in the event context. A lookup that
                    // throws is caught by the outer catch like any other scheduling error.
                    val transport = transportRuntime.backends.lookup(params.backendName)
                    // An unregistered backend name only logs a warning, and the event is not
                    // scheduled.
                    if (transport == null) {
                        val errorMessage =
                            "Transport backend '" + params.backendName + "' is not registered"
                        log.warning(errorMessage)
                        IllegalArgumentException(errorMessage)
                    } else {
                        // The event is passed through the backend's decorate before it is queued
                        // on the runtime's executor.
                        val eventInternal = (transport as BackendAdapter).decorate(
                            event
                        )
                        // Only the queuing happens inside this try. The queued runnable executes
                        // later on the executor, so exceptions it throws there are not caught or
                        // logged by this branch.
                        transportRuntime.executor.execute(
                            a_2(
                                transportRuntime,
                                params,
                                eventInternal,
                                2
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Any exception raised while scheduling is logged and not rethrown.
                    log.warning(
                        "Error scheduling event " + e.message
                    )
                }
            }

            15 -> {
                val `this` = receiver as CaptureHandler
                val action = argument as CaptureInput
                val response = extra as ReplySink
                // The capture input is converted first, and the converted value is sent with the
                // ReplySink. Kind 16 does the same through sendResult and a ResultSink.
                `this`.sendReply(InputConverter.convert(action), response)
            }

            16 -> {
                val `this` = receiver as CaptureHandler
                val action = argument as CaptureInput
                val response = extra as ResultSink
                `this`.sendResult(InputConverter.convert(action), response)
            }

            17 -> {
                val `this` = receiver as SurfaceProcessor
                val action = argument as Runnable
                val fallback = extra as Runnable
                // A released processor runs action, and otherwise fallback runs. Exactly one of
                // the two runs.
                if (`this`.released) action.run() else fallback.run()
            }

            18 -> {
                val `this` = receiver as SurfaceProcessor
                val criteria = argument as DynamicRangeProfileType
                val cs = extra as CompleterState
                // The completer is set to null on success or given the RuntimeException. Any other
                // throwable escapes and leaves it unset.
                try {
                    `this`.renderer.init(criteria)
                    cs.set(null)
                } catch (exception: RuntimeException) {
                    cs.setException(exception)
                }
            }

            19 -> {
                val `this` = receiver as SessionHolder
                val nextMessage = argument as RequestHolder
                val codeSnapshot = extra as Map.Entry<*, *>
                // The request and the map entry pass through unchanged, and the entry's key and
                // value types are not checked here.
                `this`.run(nextMessage, codeSnapshot)
            }

            20 -> {
                val `this` = receiver as DualSurfaceProcessor
                val criteria = argument as DynamicRangeProfileType
                val cs = extra as CompleterState
                // The same contract as kind 18, applied to the dual-surface processor.
                try {
                    `this`.renderer.init(criteria)
                    cs.set(null)
                } catch (exception: RuntimeException) {
                    cs.setException(exception)
                }
            }

            else -> {
                // Any kind outside 0 to 20 arrives here, so its receiver must be a
                // DualSurfaceProcessor and both other fields must be Runnables.
                val `this` = receiver as DualSurfaceProcessor
                // Kind 14 also lands here, because the when has no 14 branch. So do every negative
                // kind and every kind above 20.
                val action = argument as Runnable
                val fallback = extra as Runnable
                // This is the same released test as kind 17, but on a DualSurfaceProcessor.
                if (`this`.released) action.run() else fallback.run()
            }
        }
    }
}
