package app.car

import android.app.Service
import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import com.peldenex.peldenex_proto.car.CarMediaService
import com.peldenex.peldenex_proto.car.VoicemailPlayerService

/**
 * mode 0 serves CarMediaService. Other modes serve VoicemailPlayerService and ignore custom
 * actions, skipping and item selection.
 */
class MediaSessionCallback(val service: Service, val mode: Int) : android.support.v4.media.session.j() {
    override fun a(s: String?) {
        when (mode) {
            0 -> {
                val svc = service as CarMediaService
                // Custom actions do nothing while there is no current entry.
                val current = svc.currentEntry ?: return
                if (s == "makitso.car.callback") {
                    if (!current.number.isBlank()) {
                        CarMediaService.callContact(svc, current)
                    }
                } else if (s == "makitso.car.vm.delete" && current.kind == CarScreenKind.VM) {
                    // Drop the voicemail, then move on to the entry after it or stop.
                    val index = svc.queue.indexOfFirst { it.id == current.id }
                    // next is taken from the queue before the removal, because afterwards the
                    // indexes shift.
                    val next = if (index >= 0) svc.queue.getOrNull(index + 1) else null
                    svc.entries = svc.entries.filter { it.id != current.id }
                    svc.entriesById.remove(current.id)
                    // The queue is reset to the full filtered entry list, which replaces any
                    // narrower queue.
                    svc.queue = svc.entries
                    if (next != null) svc.playEntry(next) else svc.stopPlayback()
                    // The runnable for the removed entry runs on its own thread, after playback
                    // has already moved on.
                    Thread(c0.i_2(28, svc, current)).start()
                }
            }
            else -> {}
        }
    }

    override fun b() {
        when (mode) {
            0 -> {
                val s = service as CarMediaService
                // Pause the voicemail player if it is playing, then report the paused state.
                val vmLive = s.voicemailPlayer?.isPlaying == true
                // Paused is reported whether or not the player was playing.
                if (vmLive) {
                    s.voicemailPlayer?.pause()
                    s.setPlaybackState(PlaybackStateCompat.STATE_PAUSED)
                } else {
                    s.setPlaybackState(PlaybackStateCompat.STATE_PAUSED)
                }
                s.onPaused()
            }
            else -> VoicemailPlayerService.applyPlayState(service as VoicemailPlayerService, false)
        }
    }

    override fun c() {
        when (mode) {
            0 -> {
                val s = service as CarMediaService
                val player = s.voicemailPlayer
                val current = s.currentEntry
                // Resume the voicemail player if there is one; otherwise play the current entry.
                if (player != null) {
                    // If canResume is false, play does nothing and does not restart the entry.
                    if (s.canResume()) {
                        player.start()
                        s.setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
                    }
                } else {
                    if (current != null) s.playEntry(current)
                }
            }
            else -> VoicemailPlayerService.applyPlayState(service as VoicemailPlayerService, true)
        }
    }

    override fun f() {
        when (mode) {
            // -1 and 1 are relative steps for skipRelative.
            0 -> CarMediaService.skipRelative(service as CarMediaService, -1)
            else -> {}
        }
    }

    override fun e() {
        when (mode) {
            0 -> CarMediaService.skipRelative(service as CarMediaService, 1)
            else -> {}
        }
    }

    override fun g() {
        when (mode) {
            0 -> {
                val s = service as CarMediaService
                s.stopPlayback()
            }
            else -> (service as VoicemailPlayerService).stopPlayback()
        }
    }

    override fun d(v: String?) {
        when (mode) {
            0 -> {
                val s = service as CarMediaService
                if (v == null) {
                    return
                }
                // Selecting the current item again between 2 s and 5 min later calls its number back.
                if (s.currentId == v) {
                    val dwell = SystemClock.elapsedRealtime() - s.currentSince
                    val prior = s.entriesById[v]
                    if (prior != null && !prior.number.isBlank() && dwell in 2000L..300000L) {
                        CarMediaService.callContact(s, prior)
                        return
                    }
                }
                var entry = s.entriesById[v]
                if (entry == null) {
                    // Load the category the id belongs to, then look it up again.
                    when {
                        // An id with no matching prefix is looked up again unchanged and, if it is
                        // still absent, ignored.
                        v.startsWith("vm_") -> s.loadVoicemails()
                        v.startsWith("tour_") -> s.loadTours()
                        v == "brief" -> s.buildBrief()
                        // The brief is placed ahead of the Bluetooth entries.
                        v.startsWith("bt_") -> s.bluetoothEntries = listOf(s.buildBrief()) + s.loadBluetoothEntries()
                    }
                    entry = s.entriesById[v]
                }
                if (entry != null) s.playEntry(entry)
            }
            else -> {}
        }
    }
}
