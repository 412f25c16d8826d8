/*
 * Runs a deferred call as a zero-argument function whose untyped captured values are cast by kind.
 * Kind 0 forwards an endpoint request to CallManager, and kind 1 posts an observer to a handler
 * once.
 */
package app.telephony

import android.content.Context
import android.os.Handler
import android.telecom.CallEndpoint
import android.telecom.InCallService

/** Deferred action over three captured values, chosen by [kind]. */
class CallServiceAction(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                CallManager.requestEndpoint(first as InCallService, second as CallEndpoint, third as Context)
                Unit
            }
            1 -> {
                val armed = first as kotlin.jvm.internal.Ref.BooleanRef
                val main = second as Handler
                val active = third as ActiveCallObserver
                // The shared flag makes repeated invocations post the observer at most once.
                if (!armed.element) {
                    armed.element = true
                    main.post { active.invoke() }
                }
                Unit
            }
            else -> Unit
        }
    }
}
