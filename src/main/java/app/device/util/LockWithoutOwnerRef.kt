/*
 * Wraps a call on a Mutex as a two-argument function object taking the mutex and a continuation.
 * invoke hands the continuation to ac.f_2.c on that mutex and lets COROUTINE_SUSPENDED through
 * unchanged.
 */
package app.device.util

import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Function reference to `lockWithoutOwner(Mutex)`, started against a continuation to take a
 * [Mutex] without an owner.
 */
class LockWithoutOwnerRef(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, owner, name, signature, flags), Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val mutex = p1 as Mutex
        val continuation = p2 as Continuation<*>
        val coroutineSingletons = (mutex as ac.f_2).c(continuation)
        // Any result other than the suspension marker becomes Unit, so a caller can only tell
        // suspended from finished.
        return if (coroutineSingletons ===
            COROUTINE_SUSPENDED) coroutineSingletons else Unit
    }

    companion object {
        /**
         * One shared instance, passed by SuspendAction kind 0 when it takes a holder's mutex;
         * arity 2 counts the mutex and the continuation.
         */
        @JvmField
        val INSTANCE = LockWithoutOwnerRef(
            2, MutexLocks::class.java, "lockWithoutOwner",
            "lockWithoutOwner(Lkotlinx/coroutines/sync/Mutex;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 1
        )
    }
}
