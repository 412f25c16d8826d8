/*
 * Maps a numeric action code to one operation on the calls CallManager reports: swapping hold,
 * merging a conference, toggling mute, answering or rejecting a second ringing call, or ending the
 * primary call to take the waiting one.
 */
package app.telephony

import android.telecom.Call
import android.telecom.VideoProfile
import android.view.View

/** Click handlers for the in-call controls, chosen by [action]. */
class CallActionListener(private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // A held call is resumed first; otherwise an active primary call is put on hold.
                val held = CallManager.getHeldCall()
                    ?: CallManager.getPrimaryCall()?.takeIf { it.state == Call.STATE_HOLDING }
                if (held != null) held.unhold()
                else CallManager.getPrimaryCall()?.takeIf { it.state == Call.STATE_ACTIVE }?.hold()
            }
            1 -> {
                val primary = CallManager.getPrimaryCall() ?: return
                // The merge needs a different call that is holding or active; without one, the tap
                // does nothing.
                val other = CallManager.getCallList().firstOrNull {
                    it != primary && (it.state == Call.STATE_HOLDING || it.state == Call.STATE_ACTIVE)
                } ?: return
                primary.conference(other)
            }
            2 -> CallManager.service?.setMuted(!CallManager.muted)
            3 -> CallManager.getOtherRingingCall()?.answer(VideoProfile.STATE_AUDIO_ONLY)
            4 -> {
                // Returning early keeps the primary call up when nothing else is ringing.
                val waiting = CallManager.getOtherRingingCall() ?: return
                CallManager.getPrimaryCall()?.disconnect()
                waiting.answer(VideoProfile.STATE_AUDIO_ONLY)
            }
            else -> CallManager.getOtherRingingCall()?.reject(false, null)
        }
    }
}
