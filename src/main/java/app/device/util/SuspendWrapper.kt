/*
 * Wraps a single-argument suspending block as a two-argument coroutine body whose first argument,
 * the scope, is ignored. invoke makes a fresh copy through create and starts it, and invokeSuspend
 * calls the block with the copy as continuation. The result is the block's own return value, or
 * after a suspension the value it is resumed with. kind only selects a branch in create, and both
 * branches build the same shape.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PROPERTY_TYPE")

package app.device.util

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Coroutine body that runs a suspending single-argument block and returns its result.
 */
class SuspendWrapper(
    block: Function1<*, *>,
    completion: Continuation<*>?,
    val kind: Int
) : SuspendLambda(2, completion as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    var label: Int = 0

    /**
     * The block must be a SuspendLambda or construction throws; create hands it on as it is, so
     * every copy works on one block object.
     */
    val delegate: SuspendLambda = block as SuspendLambda

    /**
     * The scope passed as value is dropped, and kind is carried into the copy.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (kind) {
            0 -> SuspendWrapper(delegate as Function1<*, *>, completion, 0)
            else -> SuspendWrapper(delegate as Function1<*, *>, completion, 1)
        } as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val scope = p1 as CoroutineScope
        val continuation = p2 as Continuation<*>
        return (create(scope, continuation) as SuspendWrapper).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val coroutineSingletons = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.throwOnFailure()
                // label is set before the call so that a resume after a suspension reaches the
                // branch that returns the resumed value.
                label = 1
                val m = (delegate as Function1<Any?, Any?>).invoke(this)
                if (m ===
                    coroutineSingletons) return coroutineSingletons
                return m
            }
            1 -> {
                result.throwOnFailure()
                // A failure from the block is rethrown; otherwise its value, which may be null, is
                // returned.
                return result.getOrNull()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
