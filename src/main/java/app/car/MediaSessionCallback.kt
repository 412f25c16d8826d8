/*
 * Receives media session commands and routes them by mode: mode 0 drives CarMediaService for play,
 * pause, skip, stop, custom actions and play-by-id, while any other mode drives
 * VoicemailPlayerService for play, pause and stop only and ignores the rest. Each handler casts
 * service on every call, so mode must match the service's actual class or a ClassCastException
 * follows. Mode-0 handlers read and replace the service's currentItem, queue, voicemailItems and
 * itemCache.
 */
package app.car

import android.app.Service
import android.os.Bundle
import android.os.SystemClock
import android.media.session.MediaSession
import android.media.session.PlaybackState as PlaybackStateCompat
import com.peldenex.peldenex_proto.car.CarMediaService
import com.peldenex.peldenex_proto.car.VoicemailPlayerService

class MediaSessionCallback(val service: Service, val mode: Int) : MediaSession.Callback() {
    /**
     * Any action other than the two below, or a call made while there is no current item, does
     * nothing.
     */
    override fun onCustomAction(s: String, extras: Bundle?) {
        when (mode) {
            0 -> {
                val svc = service as CarMediaService
                val current = svc.currentItem ?: return
                if (s == "makitso.car.callback") {
                    // A blank number makes the callback action a silent no-op.
                    if (!current.number.isBlank()) {
                        svc.callContact(current)
                    }
                } else if (s == "makitso.car.vm.delete" && current.kind == CarScreenKind.VM) {
                    // Drop the voicemail, then move on to the entry after it or stop.
                    val index = svc.queue.indexOfFirst { it.id == current.id }
                    // The next entry is found in the old queue before filtering, since afterwards
                    // the current id is gone; e.g. with queue [a, b, c], deleting b plays c, while
                    // deleting c finds null and resets playback.
                    val next = if (index >= 0) svc.queue.getOrNull(index + 1) else null
                    // The entry leaves both the voicemail list and the id cache, so a later
                    // play-by-id for it misses the cache, and the queue becomes the shortened
                    // voicemail list.
                    svc.voicemailItems = svc.voicemailItems.filter { it.id != current.id }
                    svc.itemCache.remove(current.id)
                    svc.queue = svc.voicemailItems
                    if (next != null) svc.playItem(next) else svc.resetPlayback()
                    // The background task receives the deleted entry and runs off the calling
                    // thread, after the in-memory lists are already updated.
                    Thread(CarBackgroundTask(28, svc, current)).start()
                }
            }
            else -> {}
        }
    }

    override fun onPause() {
        when (mode) {
            0 -> {
                val s = service as CarMediaService
                // Pause the voicemail player if it is playing, then report the paused state.
                val vmLive = s.mediaPlayer?.isPlaying == true
                if (vmLive) {
                    s.mediaPlayer?.pause()
                    s.updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                } else {
                    s.updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                }
                // Audio focus is released on every mode-0 pause, whether or not anything was
                // playing.
                s.abandonAudioFocus()
            }
            else -> VoicemailPlayerService.applyPlayState(service as VoicemailPlayerService, false)
        }
    }

    override fun onPlay() {
        when (mode) {
            0 -> {
                val s = service as CarMediaService
                val player = s.mediaPlayer
                val current = s.currentItem
                // Resume the voicemail player if there is one; otherwise play the current entry.
                if (player != null) {
                    // If focus is refused, the player stays paused and no state is reported.
                    if (s.requestAudioFocus()) {
                        player.start()
                        s.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                    }
                } else {
                    // With neither a player nor a current item, play does nothing.
                    if (current != null) s.playItem(current)
                }
            }
            else -> VoicemailPlayerService.applyPlayState(service as VoicemailPlayerService, true)
        }
    }

    override fun onSkipToPrevious() {
        when (mode) {
            // skipRelative gets -1 here and 1 for next.
            0 -> (service as CarMediaService).skipRelative(-1)
            else -> {}
        }
    }

    override fun onSkipToNext() {
        when (mode) {
            0 -> (service as CarMediaService).skipRelative(1)
            else -> {}
        }
    }

    override fun onStop() {
        when (mode) {
            0 -> {
                val s = service as CarMediaService
                s.resetPlayback()
            }
            else -> (service as VoicemailPlayerService).stopPlayback()
        }
    }

    override fun onPlayFromMediaId(v: String?, extras: Bundle?) {
        when (mode) {
            0 -> {
                val s = service as CarMediaService
                if (v == null) {
                    return
                }
                // Selecting the current item again between 2 s and 5 min later calls its number back.
                if (s.pendingLabel == v) {
                    // e.g. lastSeekPosition 10000 and now 70000 give a dwell of 60000 ms, inside
                    // the inclusive 2000..300000 range, so the number is dialed instead of
                    // replaying; a dwell of 1500 ms or 400000 ms falls through to normal playback.
                    val dwell = SystemClock.elapsedRealtime() - s.lastSeekPosition
                    val prior = s.itemCache[v]
                    if (prior != null && !prior.number.isBlank() && dwell in 2000L..300000L) {
                        s.callContact(prior)
                        return
                    }
                }
                var entry = s.itemCache[v]
                if (entry == null) {
                    // Load the category the id belongs to, then look it up again.
                    when {
                        // Only these id forms trigger a rebuild; any other unknown id leaves entry
                        // null and nothing plays.
                        v.startsWith("vm_") -> s.buildVoicemailItems()
                        v.startsWith("tour_") -> s.buildTourItems()
                        v == "brief" -> s.buildBriefItem()
                        // For bt_ ids the brief item is rebuilt and placed ahead of the Bluetooth
                        // items in briefItems.
                        v.startsWith("bt_") -> s.briefItems = listOf(s.buildBriefItem()) + s.buildBluetoothItems()
                    }
                    // If the id is still absent after the rebuild, nothing plays.
                    entry = s.itemCache[v]
                }
                if (entry != null) s.playItem(entry)
            }
            else -> {}
        }
    }
}
