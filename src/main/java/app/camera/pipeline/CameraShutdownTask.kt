package app.camera.pipeline

import android.support.v4.media.session.o_2
import android.util.Log
import app.ai.GenerationCache
import app.camera.backend.CameraBackends
import app.camera.core.SessionPair
import app.camera.graph.GraphSession
import app.camera.integration.CameraInstance
import app.camera.release.ReleaseGate
import app.data.Entry
import app.query.Batch
import app.query.Mapper
import app.settings.SettingsStore
import app.util.Helpers
import com.google.mlkit.genai.prompt.Generation
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

// One task type for several background jobs; `kind` selects the job run on `target`.
class CameraShutdownTask(private val target: Any?, private val kind: Int) {

    constructor(camera: CameraInstance) : this(camera, 13)

    suspend operator fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val watch = target as StateWatch
                watch.source.state.first(StateCondition(2, null, 0))
                watch.signal.fire()
                Unit
            }
            1 -> {
                val relay = target as EventRelay
                relay.events.collect(EventCollector(relay, 0))
                Unit
            }
            2 -> {
                (target as ReadySignal).ready.await()
                delay(2000L)
                Unit
            }
            3 -> {
                val tracker = target as CameraStateTracker
                // Only a ready tracker is handed back to the caller. For every other outcome the
                // tracker is released here so that it does not leak.
                when (val state = tracker.state.first(StateCondition(2, null, 2)) as CameraState) {
                    is ReadyState -> OpenResult(tracker, null, 2)
                    is FailedState -> {
                        tracker.release()
                        OpenResult(null, state.reason, 1)
                    }
                    is ClosedState -> {
                        tracker.release()
                        OpenResult(null, state.reason, 1)
                    }
                    is InvalidState -> {
                        tracker.release()
                        javax.mail.internet.a_2.o(state, "Unexpected CameraState: ")
                        null
                    }
                }
            }
            4 -> {
                CameraWorker.process(target as CameraWorker)
                Unit
            }
            5 -> {
                coroutineScope(ScopedTask(target as GraphSession, null, 3))
                Unit
            }
            6 -> (target as Deferred<*>).await()
            7 -> {
                delay(1000L)
                val gate = target as ReleaseGate
                synchronized(gate.lock) {
                    // This runs after a one-second grace period and releases only if nothing
                    // acquired the gate meanwhile and no earlier run released it. The released
                    // flag is set under the lock so that only one caller can ever reach onRelease.
                    if (gate.released || gate.useCount != 0) {
                        return Unit
                    }
                    gate.pendingJob = null
                    gate.released = true
                }
                (gate.onRelease as ReleaseAction).invoke()
                Unit
            }
            8 -> {
                val pair = target as SessionPair
                // Either session may be absent. A missing one is skipped without affecting the
                // other.
                pair.primary?.stop()
                pair.secondary?.stop()
                Unit
            }
            9 -> {
                val cameraBackends = target as CameraBackends
                Log.d("CXCP", "CameraBackends#shutdown")
                val backends = cameraBackends.backends
                val list = ArrayList<Deferred<Any?>>(backends.size)
                for (entry in backends.entries) {
                    val value = entry.value as Camera2Backend
                    Log.d("CXCP", "Camera2Backend#shutdownAsync")
                    // The session scope is cancelled before the thread-scope shutdown starts.
                    // awaitAll then waits for every backend, so a backend that fails makes this
                    // job fail.
                    value.session.scope.cancel()
                    list.add(value.threads.scope.async(block = ScopedTask(value, null, 0)))
                }
                list.awaitAll()
                Unit
            }
            10 -> {
                // The client is created on first use and reused by later calls.
                var model = GenerationCache.model
                if (model == null) {
                    model = Generation.getClient()
                    GenerationCache.model = model
                }
                val response = model.generateContent(target as String)
                // The result is null when the response has no candidates.
                response.candidates.firstOrNull()?.text
            }
            11 -> {
                // firstOrNull returns null if the data flow completes without emitting anything.
                val preferences = (target as SettingsStore).dataStore.data.firstOrNull()
                if (preferences != null) {
                    preferences.a()
                } else {
                    ta.s_2.p
                }
            }
            12 -> {
                (target as o_2).collect()
                Unit
            }
            13 -> {
                val camera = target as CameraInstance
                if (Helpers.isLoggable(3, "CXCP")) {
                    Log.d("CXCP", "Closing $camera")
                }

                val executorHolder = camera.executor
                // The executor is closed only if something has already created it. This avoids
                // building an executor just to shut it down.
                if (executorHolder.state.isInitialized()) {
                    when (val instance = executorHolder.get()) {
                        is AutoCloseable -> instance.close()
                        is ExecutorService -> {
                            // The shared common pool is never shut down, because other users of it
                            // would lose their threads.
                            if (instance != ForkJoinPool.commonPool()) {
                                var terminated = instance.isTerminated
                                if (!terminated) {
                                    instance.shutdown()
                                    var interrupted = false
                                    while (!terminated) {
                                        try {
                                            // The wait has no practical timeout. The first
                                            // interrupt switches to shutdownNow, and the loop
                                            // keeps waiting until the executor has actually
                                            // terminated. Later interrupts are swallowed.
                                            terminated = instance.awaitTermination(1L, TimeUnit.DAYS)
                                        } catch (e: InterruptedException) {
                                            if (!interrupted) {
                                                instance.shutdownNow()
                                                interrupted = true
                                            }
                                        }
                                    }
                                    // The interrupt was consumed by awaitTermination, so the flag
                                    // is set again here for callers further up the stack.
                                    if (interrupted) {
                                        Thread.currentThread().interrupt()
                                    }
                                }
                            }
                        }
                        else -> {
                            com.google.crypto.tink.shaded.protobuf.o1_2.q()
                            return null
                        }
                    }
                }

                val manager = camera.surfaceManager.value
                // A repeated close reuses the stop already in progress, so every caller awaits the
                // same deferred and the teardown runs only once.
                val stopping = synchronized(manager.lock) {
                    val current = manager.stopDeferred
                    if (current != null) {
                        if (Helpers.isLoggable(5, "CXCP")) {
                            Log.w("CXCP", "UseCaseSurfaceManager is already stopping!")
                        }
                        current
                    } else {
                        manager.setupJob?.cancel(null)
                        manager.tracker.reset()
                        manager.sessionConfig = null
                        val created = CompletableDeferred<Unit>()
                        manager.stopDeferred = created
                        manager.notifyStopping()
                        created
                    }
                }
                stopping.await()
                Unit
            }
            else -> {
                val items = target as List<Entry>
                val list = items.map { Mapper.convert(it.value()) }
                val batch = Batch(ArrayList(list), false, org.slf4j.helpers.j.n())
                Helpers.execute(batch)
            }
        }
    }
}
