package app.telephony

import android.content.Context
import android.os.Handler
import android.telecom.CallEndpoint
import android.telecom.InCallService
import android.util.Log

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
                // The armed flag lets refresh be posted at most once per shared ref. Later calls
                // with the same ref do nothing.
                val armed = first as kotlin.jvm.internal.Ref.BooleanRef
                val main = second as Handler
                val active = third as ActiveCallObserver
                if (!armed.element) {
                    armed.element = true
                    main.post { active.refresh() }
                }
                Unit
            }
            else -> {
                val holder = first as s.g0_2
                val factory = second as x.i_2
                val params = third as s.b0_2
                // When the check on e fails, config is null and mode falls back to 0.
                val config = if (holder.e.value.c()) holder.f.value else null
                val mode: Int
                if (config != null) {
                    val h = config.h
                    mode = when (h) {
                        1 -> 1
                        0 -> 0
                        else -> {
                            if (h == 0 || h == 1) {
                                Log.e("CXCP", "Custom operating mode $h conflicts with standard modes")
                                throw IllegalArgumentException("kotlin.Unit")
                                return null
                            }
                            h
                        }
                    }
                } else {
                    mode = 0
                }
                // This branch returns what factory.a returns, while the other branches return
                // Unit.
                factory.a(mode, config, false, params, null, holder.c.value, holder.d.value)
            }
        }
    }
}
