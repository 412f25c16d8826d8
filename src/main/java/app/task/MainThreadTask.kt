/*
 * A Runnable, posted to run on the main thread, that either refreshes a CallActivity's controls or
 * invokes a stored function, chosen by kind. Any other kind does nothing.
 */
package app.task

import com.peldenex.peldenex_proto.CallActivity

/**
 * Main-thread steps by kind: 20 refreshes the call screen's controls after a call change, 24 runs
 * the action it was given (the SOS voice cancel).
 */
class MainThreadTask(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            20 -> (target as CallActivity).refreshControls()
            // Whatever the function returns is discarded.
            24 -> (target as () -> Any?).invoke()
        }
    }
}
