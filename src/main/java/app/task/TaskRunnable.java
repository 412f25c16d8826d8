/*
 * Packs many small deferred actions into one Runnable: the constructor stores a numeric kind and
 * two untyped operands, and run() switches on the kind, casts target and payload to the types that
 * action needs, and performs it. The actions include feeding input and output surfaces to a GL
 * surface processor, releasing surfaces, reporting camera start results and scanner errors to
 * result callbacks, forwarding events to sinks, running tasks under a thread flag, priority or
 * latch, and updating job scheduler, camera pool and camera registry state. Several actions take
 * the lock of the object they change. Every numbered case returns or throws, so only kind 0
 * reaches the call after the switch.
 */
package app.task;

import capture.CaptureEvent;
import capture.CaptureHandler;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.os.StrictMode;
import android.support.v4.media.session.o_2;
import android.view.Surface;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import registry.CameraRegistry;

import channels.ResultCallback;
import channels.ScannerEvent;

import tasks.TransformationCallback;

import app.mail.CameraIdentifier;
import app.mail.CameraStateEvent;
import app.mail.CameraSurfaceRequest;
import app.mail.OutputEvent;
import app.mail.TransformInfo;
import app.mail.TransformNotifyTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import core.CameraCoordinator;
import core.CameraPool;
import core.CoreObserver;
import core.MessageRecord;
import core.ObserverHost;
import core.RollbackStep;

import scheduling.JobScheduler;
import scheduling.JobSpec;
import scheduling.JobTrigger;
import scheduling.ScheduledJob;

import streams.StreamUtils;

import org.apache.tika.embedder.ExternalEmbedder;
import org.apache.tika.parser.external.ExternalParser;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;

import scanner.AlreadyStartedException;
import scanner.BarcodeEventStream;
import scanner.BarcodeScanner;
import scanner.CameraOpenException;
import scanner.NoCameraException;

import app.dispatch.CaptureCallbackWrapper;

import android.util.Log;
import app.util.AppUtils;
import app.util2.SerialExecutor;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import processing.GlRenderer;
import processing.OutputSurface;
import processing.SurfaceProcessor;
import processing.SurfaceReleaseListener;

import gl.GlUtils;

import callbacks.ProcessorCallback;
import completion.TaskCompletion;
import events.ScannerEventSink;
import executors.ThreadMarkingExecutor;
import holders.ValueHolder;
import items.WorkItem;
import queues.WorkQueue;
import startup.CameraStartResult;
import threading.ExecutorTaskResult;
import threading.PriorityThreadFactory;

import listeners.ResultListener;

/**
 * Runs one of several small deferred actions; {@code kind} selects the action,
 * {@code target} and {@code payload} are its two operands.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Values 0 through 28 have their own handling; any other value runs the default case.
     */
    public final int kind;
    public final Object payload;
    public final Object target;

    /**
     * Target comes before payload here; the cast in the case chosen by kind decides what type each
     * must have, and a mismatch throws ClassCastException when run() executes.
     */
    public TaskRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Fixes kind 8 and stores the stream as target and the process as payload, the order case 8
     * casts them in.
     */
    public TaskRunnable(Process process, InputStream stream) {
        this.kind = 8;
        this.payload = process;
        this.target = stream;
    }

    @Override
    public final void run() {
        int slotCount = this.kind;
        // Stays null; it serves only as the fallback key in case 7's map removal.
        Integer successValue = null;
        switch (slotCount) {
            // The listener is read from the AtomicReference only when this runs, so whichever
            // listener it holds at that moment receives the output event.
            default: {
                OutputSurface output = (OutputSurface)this.target;
                ((ResultListener)((AtomicReference)this.payload).get()).accept(new OutputEvent(output));
                return;
            }
            case 28: {
                SurfaceProcessor processor = (SurfaceProcessor)this.target;
                CameraSurfaceRequest request = (CameraSurfaceRequest)this.payload;
                // The processor's input count goes up before the surface is built, even if a later
                // step throws.
                processor.inputSurfaceCount++;
                GlRenderer renderer = processor.renderer;
                // The renderer must be initialized and this must run on its GL thread, because the
                // texture is created on the renderer's texture name.
                GlUtils.checkInitialized(renderer.initialized, true);
                GlUtils.checkGlThread(renderer.glThread);
                SurfaceTexture texture = new SurfaceTexture(renderer.textureName);
                // The texture's buffer takes the requested resolution so incoming frames match
                // what the request asked for.
                texture.setDefaultBufferSize(request.resolution.getWidth(), request.resolution.getHeight());
                Surface surface = new Surface(texture);
                SerialExecutor executor = processor.executor;
                TransformationCallback callback = new TransformationCallback(13, processor, request);
                TransformInfo info;
                // Registering the listener and executor and reading any existing transformation
                // info happen in one block under the request's lock.
                synchronized (request.lock) {
                    request.transformationListener = callback;
                    request.transformationExecutor = executor;
                    info = request.transformationInfo;
                }
                // Info the request already held is sent once to the newly registered callback on
                // the processor's executor.
                if (info != null) {
                    executor.execute(new TransformNotifyTask(callback, info, 0));
                }
                // The release listener gets the processor, request, texture and surface, so it has
                // everything it needs to free them once the request's consumer releases the
                // surface.
                request.provideSurface(surface, processor.executor, new SurfaceReleaseListener(processor, request, texture, surface));
                // Frames drawn into the texture are reported to the processor on its own handler
                // thread.
                texture.setOnFrameAvailableListener(processor, processor.handler);
                return;
            }
            case 27: {
                SurfaceProcessor processor = (SurfaceProcessor)this.target;
                OutputSurface output = (OutputSurface)this.payload;
                // The output hands over its surface along with a ProcessorCallback; the surface is
                // registered with the renderer and recorded in outputSurfaces under its output.
                Surface surface = output.getSurface(processor.executor, new ProcessorCallback(2, processor, output));
                processor.renderer.registerOutputSurface(surface);
                processor.outputSurfaces.put(output, surface);
                return;
            }
            case 26: {
                ThreadMarkingExecutor executor = (ThreadMarkingExecutor)this.target;
                Runnable runnable = (Runnable)this.payload;
                ThreadLocal runningFlag = executor.runningFlag;
                // Marks the current thread as running inside this executor while the task runs.
                runningFlag.set(Boolean.TRUE);
                try {
                    runnable.run();
                    return;
                }
                finally {
                    // The flag is removed in finally so a thrown task does not leave it set on a
                    // reused thread.
                    runningFlag.remove();
                }
            }
            case 25: {
                Surface surface = (Surface)this.target;
                SurfaceTexture texture = (SurfaceTexture)this.payload;
                // The surface is released before the texture it draws into.
                surface.release();
                texture.release();
                return;
            }
            case 24: {
                ((CaptureHandler)this.target).handle((CaptureEvent)this.payload);
                return;
            }
            case 23: {
                CaptureCallbackWrapper wrapper = (CaptureCallbackWrapper)this.target;
                // Reports the session's capture sequence as aborted using sequence id -1.
                wrapper.callback.onCaptureSequenceAborted((CameraCaptureSession)this.payload, -1);
                return;
            }
            case 22: {
                JobService service = (JobInfoSchedulerService)this.target;
                // Passing false to jobFinished tells the job scheduler not to reschedule this job.
                service.jobFinished((JobParameters)this.payload, false);
                return;
            }
            case 21: {
                Exception exception = (Exception)this.target;
                ResultCallback callback = (ResultCallback)this.payload;
                // The exception is matched against three known subtypes in order; anything else
                // becomes the generic error code, and every branch passes null details.
                if (exception instanceof AlreadyStartedException) {
                    callback.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
                    return;
                }
                if (exception instanceof CameraOpenException) {
                    callback.error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
                    return;
                }
                if (exception instanceof NoCameraException) {
                    callback.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
                    return;
                }
                callback.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
                return;
            }
            case 20: {
                ResultCallback callback = (ResultCallback)this.target;
                CameraStartResult startResult = (CameraStartResult)this.payload;
                // Sends one map whose size entry is itself a map, so a 1280 by 720 start gives
                // size = {width: 1280, height: 720} beside textureId, orientation, torch, camera
                // count and direction.
                Pair textureId = new Pair("textureId", startResult.textureId);
                Pair[] sizeEntries = new Pair[]{new Pair("width", startResult.width), new Pair("height", startResult.height)};
                Map size = MapsKt.mapOf(sizeEntries);
                Pair[] entries = new Pair[]{
                    textureId,
                    new Pair("size", size),
                    new Pair("naturalDeviceOrientation", startResult.naturalDeviceOrientation),
                    new Pair("handlesCropAndRotation", startResult.handlesCropAndRotation),
                    new Pair("sensorOrientation", startResult.sensorOrientation),
                    new Pair("currentTorchState", startResult.currentTorchState),
                    new Pair("numberOfCameras", startResult.numberOfCameras),
                    new Pair("cameraDirection", startResult.cameraDirection)
                };
                callback.success(MapsKt.mapOf(entries));
                return;
            }
            case 19: {
                BarcodeScanner scanner = (BarcodeScanner)this.target;
                String message = (String)this.payload;
                ResultCallback pending = scanner.pendingResult;
                // The error goes to the waiting result only if one is pending.
                if (pending != null) {
                    pending.error("MOBILE_SCANNER_BARCODE_ERROR", message, null);
                }
                // The pending result is cleared even when none was set, so each waiting call gets
                // at most one answer.
                scanner.pendingResult = null;
                return;
            }
            case 18: {
                BarcodeScanner scanner = (BarcodeScanner)this.target;
                List barcodes = (List)this.payload;
                ResultCallback pending = scanner.pendingResult;
                if (pending != null) {
                    // Replies with a two-entry map: name "barcode" and the list of barcodes as
                    // data.
                    Pair[] entries = new Pair[2];
                    entries[0] = new Pair("name", "barcode");
                    entries[1] = new Pair("data", barcodes);
                    pending.success(MapsKt.mapOf(entries));
                }
                scanner.pendingResult = null;
                return;
            }
            case 17: {
                BarcodeEventStream stream = (BarcodeEventStream)this.target;
                ScannerEvent event = (ScannerEvent)this.payload;
                ScannerEventSink sink = stream.eventSink;
                if (sink != null) {
                    // The event is encoded with AppUtils.encode before sending, and it is dropped
                    // when no sink is attached.
                    sink.success(AppUtils.encode(event));
                }
                return;
            }
            case 16: {
                o_2 owner = (o_2)this.target;
                String message = (String)this.payload;
                ScannerEventSink sink = (ScannerEventSink)owner.q_2;
                // The error reaches the sink held in q_2 only when one is set; otherwise it is
                // dropped.
                if (sink != null) {
                    sink.error("MOBILE_SCANNER_BARCODE_ERROR", message, null);
                }
                return;
            }
            case 15: {
                o_2 owner = (o_2)this.target;
                Object event = this.payload;
                ScannerEventSink sink = (ScannerEventSink)owner.q_2;
                // The raw event reaches the sink in q_2 unchanged, or is dropped when none is set.
                if (sink != null) {
                    sink.success(event);
                }
                return;
            }
            case 14: {
                ((ResultListener)this.target).accept((CameraStateEvent)this.payload);
                return;
            }
            case 13: {
                ((WorkQueue)this.target).submit((WorkItem)this.payload);
                return;
            }
            case 12: {
                Callable callable = (Callable)this.target;
                TaskCompletion completion = (ExecutorTaskResult)((io.flutter.plugin.platform.i_2)this.payload).q;
                try {
                    // Either the callable's value or the Exception it throws is recorded on the
                    // completion, so whoever waits on it sees one outcome; an Error is not caught
                    // and propagates.
                    completion.setResult(callable.call());
                }
                catch (Exception exception) {
                    completion.setException(exception);
                }
                return;
            }
            case 11: {
                PriorityThreadFactory factory = (PriorityThreadFactory)this.target;
                Runnable runnable = (Runnable)this.payload;
                // Priority and StrictMode policy apply to the current thread, so this must run on
                // the thread the factory created, before the real work.
                android.os.Process.setThreadPriority(factory.priority);
                StrictMode.ThreadPolicy policy = factory.threadPolicy;
                if (policy != null) {
                    // A null policy leaves the thread's existing StrictMode policy in place.
                    StrictMode.setThreadPolicy(policy);
                }
                runnable.run();
                return;
            }
            case 10: {
                MainThreadTask task = (MainThreadTask)this.target;
                CountDownLatch latch = (CountDownLatch)this.payload;
                try {
                    task.run();
                }
                finally {
                    // Counting down in finally releases the waiting thread even if the task
                    // throws.
                    latch.countDown();
                }
                return;
            }
            case 9: {
                AsyncProcessor.a((AsyncProcessor)this.target, (TotalCounter)this.payload);
                return;
            }
            case 8: {
                ExternalParser.b((Process)this.payload, (InputStream)this.target);
                return;
            }
            case 7: {
                JobScheduler scheduler = (JobScheduler)this.target;
                ScheduledJob job = (ScheduledJob)this.payload;
                // Every step below runs under the scheduler's monitor, so queuedJobs, activeJobs
                // and jobsByKey change together.
                synchronized (scheduler) {
                    HashSet activeJobs = scheduler.activeJobs;
                    // The copy is taken before this job is added, so the loop below dispatches
                    // only jobs already active, plus this job again only if it was already among
                    // them.
                    HashSet snapshot = new HashSet<>(activeJobs);
                    scheduler.queuedJobs.remove(job);
                    scheduler.activeJobs.add(job);
                    JobSpec spec = job.spec;
                    ValueHolder owner;
                    // Forget the job's key unless its trigger is still active.
                    if (spec == null || (owner = spec.owner) == null || !((JobTrigger)owner.value).isActive()) {
                        JobSpec currentSpec = job.spec;
                        if ((currentSpec != null ? currentSpec.getKey() : null) != null) {
                            HashMap jobsByKey = scheduler.jobsByKey;
                            JobSpec keySpec = job.spec;
                            jobsByKey.remove(keySpec != null ? keySpec.getKey() : successValue);
                        }
                    }
                    // This job is dispatched before each job that was active before it.
                    scheduler.dispatch(job);
                    for (ScheduledJob previous : (HashSet<ScheduledJob>)snapshot) {
                        scheduler.dispatch(previous);
                    }
                }
                return;
            }
            case 6: {
                ScheduledJob job = (ScheduledJob)this.target;
                JobSpec spec = (JobSpec)this.payload;
                // getClass() throws NullPointerException at once if the job is null, before any
                // action runs.
                job.getClass();
                // The spec's prepare action runs before the spec is attached to the job, and the
                // job's start action runs only after.
                spec.prepareAction.run();
                job.spec = spec;
                job.startAction.run();
                return;
            }
            case 5: {
                RollbackStep surface = (RollbackStep)this.target;
                String stackTrace = (String)this.payload;
                try {
                    // Blocks until the surface's termination future finishes.
                    surface.terminationFuture.get();
                    // On normal termination, the used count drops by one and is logged beside the
                    // total count.
                    surface.logCounts(RollbackStep.usedCount.decrementAndGet(), RollbackStep.totalCount.get(), "Surface terminated");
                    return;
                }
                catch (Exception exception) {
                    // Any failure logs the stack trace passed in as payload, then throws with the
                    // closed flag and use count read under the surface's lock.
                    Log.e("DeferrableSurface", "Unexpected surface termination for " + surface + "\nStack Trace:\n" + stackTrace);
                    synchronized (surface.lock) {
                        Object[] formatArgs = new Object[]{surface, surface.closed, surface.useCount};
                        String message = String.format("DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.", formatArgs);
                        throw new IllegalArgumentException(message, exception);
                    }
                }
            }
            case 4: {
                CameraPool pool = (CameraPool)this.target;
                MessageRecord record = (MessageRecord)this.payload;
                synchronized (pool.lock) {
                    // Once the last releasing camera is removed, the release completer is
                    // completed with null and it and the release future are both cleared.
                    pool.releasingCameras.remove(record);
                    if (pool.releasingCameras.isEmpty()) {
                        // getClass() makes a null completer fail with NullPointerException before
                        // complete is called.
                        pool.releaseCompleter.getClass();
                        pool.releaseCompleter.complete(null);
                        pool.releaseCompleter = null;
                        pool.releaseFuture = null;
                    }
                }
                return;
            }
            case 3: {
                ObserverHost host = (ObserverHost)this.target;
                host.getObservable().removeObserver((CoreObserver)this.payload);
                return;
            }
            case 2: {
                MessageRecord record = (MessageRecord)this.target;
                androidx.lifecycle.e0_2 observer = (androidx.lifecycle.e0_2)this.payload;
                // Detaches the observer from the state data of the record's info.
                record.getInfo().getStateData().removeObserver(observer);
                return;
            }
            case 1: {
                CameraCoordinator coordinator = (CameraCoordinator)this.target;
                Set keys = (Set)this.payload;
                CameraRegistry registry = coordinator.registry;
                // The thread check runs before the registry lock is taken.
                StreamUtils.verifyThread();
                synchronized (registry.lock) {
                    for (CameraIdentifier key : (Set<CameraIdentifier>)keys) {
                        Iterable registered = ((HashMap)registry.cameras).keySet();
                        // Collect first, then remove, so the key set is not modified while iterating.
                        ArrayList matches = new ArrayList<>();
                        for (Object candidate : registered) {
                            // Registered identifiers are matched by cameraId alone, so every entry
                            // sharing a requested key's cameraId is removed, whatever its other
                            // fields.
                            if (((CameraIdentifier)candidate).cameraId.equals(key.cameraId)) {
                                matches.add(candidate);
                            }
                        }
                        int size = matches.size();
                        int index = 0;
                        while (index < size) {
                            Object match = matches.get(index);
                            index++;
                            ((HashMap)registry.cameras).remove((CameraIdentifier)match);
                        }
                    }
                }
                return;
            }
            // Kind 0 has no body of its own and falls through to the call after the switch; it is
            // the only kind that gets there.
            case 0: 
        }
        ExternalEmbedder.a((InputStream)this.target, (OutputStream)this.payload);
    }
}
