/*
 * Runs one of five suspending bodies chosen by kind, each a resumable state machine in which label
 * records how far the body got before it suspended. invoke builds a fresh copy through create and
 * starts it with a successful Unit result, and each later resume re-enters invokeSuspend, which
 * rethrows a failed incoming result first. Kind 0 takes a holder's mutex, runs a block and calls
 * ac.g_2.a on the mutex whether the block returns or throws. Kinds 1 to 3 return what a request
 * controller's deferred delivers, and kind 4 prepares a request through the planner and then waits
 * on it. The four argument fields double as scratch slots between suspensions, so what they hold
 * depends on kind and label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS")

package app.device.util

import app.control.RequestController
import app.control.RequestPlanner
import app.control.Settings2
import app.params.Params
import app.sync.MutexHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Coroutine body shared by several actions; [kind] selects whether it runs a block under a
 * mutex (0), awaits one of the request controller's deferred results (1 to 3) or awaits a
 * prepared request (4).
 */
class SuspendAction private constructor(
    val kind: Int,
    var scopeArg: Any?,
    val dataArg: Any?,
    var mapArg: Any?,
    val paramsArg: Any?,
    completion: Continuation<*>?
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Starts at 0 and becomes 1 or 2 at each suspension point; a resume with any other value
     * throws IllegalStateException.
     */
    var label: Int = 0

    /**
     * Builds kind 2 with the settings in dataArg and the map in mapArg, which is why create's kind
     * 2 branch reads those two fields crosswise.
     */
    constructor(
        controller: RequestController,
        completion: Continuation<*>?,
        map: Map<*, *>,
        settings: Settings2,
        params: Params
    ) : this(2, controller, settings, map, params, completion)

    /**
     * Used by create for kinds 1 and 3; first, second and third land in dataArg, mapArg and
     * paramsArg in that order.
     */
    constructor(
        controller: RequestController,
        completion: Continuation<*>?,
        first: Any?,
        second: Any?,
        third: Any?,
        kind: Int
    ) : this(kind, controller, first, second, third, completion)

    /**
     * Kind 0 starts with scopeArg and mapArg empty: create puts the scope into mapArg, and later
     * mapArg holds the mutex while scopeArg holds the block. The block must be a SuspendLambda or
     * the cast throws.
     */
    constructor(
        holder: MutexHolder,
        block: Function2<*, *, *>,
        completion: Continuation<*>?
    ) : this(0, null, block as SuspendLambda, null, holder, completion)

    /**
     * Kind 4 keeps the planner in scopeArg and takes the completion last, unlike the other
     * constructors.
     */
    constructor(
        planner: RequestPlanner,
        settings: Settings2,
        map: Map<*, *>,
        params: Params,
        completion: Continuation<*>?
    ) : this(4, planner, settings, map, params, completion)

    /**
     * Copies the captured arguments into a new instance of the same kind with label 0, so each
     * start runs on its own state. Only kind 0 keeps value, storing the scope in mapArg. A kind
     * above 3 falls to the else branch and is rebuilt as kind 4.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (kind) {
            0 -> SuspendAction(
                paramsArg as MutexHolder,
                dataArg as SuspendLambda as Function2<*, *, *>,
                completion
            ).also { it.mapArg = value }
            1 -> SuspendAction(
                scopeArg as RequestController, completion,
                dataArg as Map<*, *>, mapArg as Settings2, paramsArg as Params, 1
            )
            2 -> SuspendAction(
                scopeArg as RequestController, completion,
                mapArg as Map<*, *>, dataArg as Settings2, paramsArg as Params
            )
            // Kind 3 carries three lists instead of a map, settings and params.
            3 -> SuspendAction(
                scopeArg as RequestController, completion,
                dataArg as List<*>, mapArg as List<*>, paramsArg as List<*>, 3
            )
            else -> SuspendAction(
                scopeArg as RequestPlanner, dataArg as Settings2,
                mapArg as Map<*, *>, paramsArg as Params, completion
            )
        } as Continuation<Unit>
    }

    /**
     * The scope reaches the body only for kind 0, through create.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as CoroutineScope
        val continuation = p2 as Continuation<*>
        return (create(scope, continuation) as SuspendAction).invokeSuspend(Result.success(Unit))
    }

    /**
     * Dispatches on kind and then on label. Returning COROUTINE_SUSPENDED hands control back, and
     * the method is called again with the awaited result once it is ready.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (kind) {
            0 -> {
                val coroutineSingletons = COROUTINE_SUSPENDED
                val block: Any?
                val mutex: Mutex = when (label) {
                    0 -> {
                        result.throwOnFailure()
                        qb.a0_2.h((mapArg as CoroutineScope).coroutineContext)
                        val holder = paramsArg as MutexHolder
                        val claim = holder.mutex as ac.f_2
                        block = dataArg as SuspendLambda
                        // The mutex and block go into fields and label is set to 1 before the
                        // wait, because locals do not survive a suspension and the label 1 path
                        // reads both back from mapArg and scopeArg.
                        mapArg = claim
                        scopeArg = block
                        label = 1
                        val poll = q0.e_2.F(LockWithoutOwnerRef.INSTANCE, claim, this)
                        // A lock taken without suspending resumes this continuation itself.
                        if (poll !== COROUTINE_SUSPENDED) {
                            q0.e_2.s(this).resumeWith(Result.success(Unit))
                        }
                        // coroutineSingletons is COROUTINE_SUSPENDED itself, so this test is
                        // always true and label 0 always returns here. Work goes on when the
                        // continuation is resumed at label 1.
                        if (COROUTINE_SUSPENDED === coroutineSingletons) return coroutineSingletons
                        claim
                    }
                    // Resumed after the mutex wait; a failed wait is rethrown before the block is
                    // started.
                    1 -> {
                        block = scopeArg as SuspendLambda
                        val lockedMutex = mapArg as Mutex
                        result.throwOnFailure()
                        lockedMutex
                    }
                    // Resumed after the block suspended and completed; ac.g_2.a is called on the
                    // mutex on both the success and failure paths, and a failure is rethrown
                    // afterwards.
                    2 -> {
                        val lockedMutex = mapArg as Mutex
                        try {
                            result.throwOnFailure()
                        } catch (e: Throwable) {
                            ac.g_2.a(lockedMutex)
                            throw e
                        }
                        ac.g_2.a(lockedMutex)
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // label is 2 and scopeArg is cleared before the block starts, so a resume goes to
                // the step at label 2. If starting the block throws, ac.g_2.a still runs on the
                // mutex before the exception escapes.
                val blockResult = try {
                    mapArg = mutex
                    scopeArg = null
                    label = 2
                    qb.a0_2.f(block as Function2<*, *, *>, this)
                } catch (e: Throwable) {
                    ac.g_2.a(mutex)
                    throw e
                }
                // If the block suspended, the call on the mutex waits for the resume at label 2;
                // otherwise it happens now.
                if (blockResult === coroutineSingletons) return coroutineSingletons
                ac.g_2.a(mutex)
                return Unit
            }
            // Two steps: updateAsync on the controller from requestControlOf, given the map,
            // settings and params, and then the value that qb.o_2.w(this) returns, which after a
            // suspension arrives as the label 1 result.
            1 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val deferred: qb.d0_2 = RequestController.requestControlOf(scopeArg as RequestController)
                            .updateAsync(
                                dataArg as Map<*, *>,
                                mapArg as Settings2,
                                paramsArg as Params
                            )
                        label = 1
                        return (deferred as qb.o_2).w(this)
                    }
                    // A failed outcome is rethrown; otherwise the value, which may be null, is the
                    // coroutine's result.
                    1 -> {
                        result.throwOnFailure()
                        return result.getOrNull()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            // Same two steps as kind 1, but through applyAsync, with the map from mapArg and the
            // settings from dataArg, and l is called on the deferred with no cast to qb.o_2.
            2 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val deferred: qb.d0_2 = RequestController.requestControlOf(scopeArg as RequestController)
                            .applyAsync(
                                mapArg as Map<*, *>,
                                dataArg as Settings2,
                                paramsArg as Params
                            )
                        label = 1
                        return deferred.l(this)
                    }
                    1 -> {
                        result.throwOnFailure()
                        return result.getOrNull()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            // Same two steps again, with submitAsync on the three lists.
            3 -> {
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val deferred: qb.d0_2 = RequestController.requestControlOf(scopeArg as RequestController)
                            .submitAsync(
                                dataArg as List<*>,
                                mapArg as List<*>,
                                paramsArg as List<*>
                            )
                        label = 1
                        return (deferred as qb.o_2).w(this)
                    }
                    1 -> {
                        result.throwOnFailure()
                        return result.getOrNull()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
            else -> {
                // Two suspension points: label 1 covers RequestPlanner.prepare and label 2 the
                // call on its result. Unlike kinds 1 to 3, this kind finishes with Unit and not a
                // value.
                val coroutineSingletons = COROUTINE_SUSPENDED
                val prepared: Any?
                when (label) {
                    0 -> {
                        result.throwOnFailure()
                        val planner = scopeArg as RequestPlanner
                        val settings = dataArg as Settings2
                        val map = mapArg
                        val params = paramsArg as Params
                        label = 1
                        // prepare either returns the deferred at once, which falls through to the
                        // code below, or returns COROUTINE_SUSPENDED, in which case the deferred
                        // arrives later as the label 1 result.
                        prepared = RequestPlanner.prepare(planner, settings, map as Map<*, *>, params, this)
                        if (prepared ===
                              coroutineSingletons) return coroutineSingletons
                    }
                    1 -> {
                        result.throwOnFailure()
                        prepared = result.getOrNull()
                    }
                    // Only a failure of the second wait matters here; its value is dropped.
                    2 -> {
                        result.throwOnFailure()
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // Both routes meet here with prepared holding a qb.d0_2; label 2 is set before the
                // call so a resume skips the preparation.
                val deferred = prepared as qb.d0_2
                label = 2
                if (deferred.l(this) ===
                    coroutineSingletons) return coroutineSingletons
                return Unit
            }
        }
    }
}
