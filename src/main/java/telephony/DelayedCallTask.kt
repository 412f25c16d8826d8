/*
 * A Runnable whose kind picks the step to run; any kind other than 1 does nothing.
 */
package telephony

import app.mail.ensureSpeaker

/** Call steps posted for later; 1 puts the answered call on the speaker. */
class DelayedCallTask(private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> ensureSpeaker()
        }
    }
}
