/*
 * Handles the moment a MediaPlayer finishes preparing, with behavior picked by kind. Kind 0
 * publishes session metadata for the voicemail held by VoicemailPlayerService, starts playback,
 * then reports the playing state to the session, to CarStateHolder and through a posted
 * notification, and logs the duration and whether the session is active. Any other kind casts
 * target to sc.k_2 and reports a duration under "audio.onDuration".
 */
package app.car

import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.media.MediaPlayer
import android.media.MediaMetadata as MediaMetadataCompat
import android.media.session.PlaybackState as PlaybackStateCompat
import android.util.Log
import com.peldenex.peldenex_proto.R
import com.peldenex.peldenex_proto.car.VoicemailPlayerService
import java.util.Locale

class PreparedHandler(val target: Any, val kind: Int) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        when (kind) {
            0 -> {
                val svc = target as VoicemailPlayerService
                // The duration is read before start and stored in milliseconds as the session's
                // METADATA_KEY_DURATION.
                val durationMs = mp.duration.toLong()
                svc.mediaSession.setMetadata(
                    MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, svc.voicemailId.toString())
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, svc.voicemailName)
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, run {
                            // Localize via the app's saved locale (FlutterSharedPreferences).
                            val prefs = svc.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                            // A blank saved code is treated like a missing one, so the service's
                            // own configuration is used.
                            val code = prefs.getString("flutter.app_locale", null).takeUnless { it.isNullOrBlank() }
                            val loc = if (code != null) Locale(code) else null
                            val ctx = if (loc == null) svc else {
                                // The configuration is copied so the service's resources keep
                                // their locale; e.g. a saved code "de" resolves
                                // voicemail_channel_name from German resources where they exist.
                                val cfg = Configuration(svc.resources.configuration)
                                cfg.setLocale(loc)
                                svc.createConfigurationContext(cfg)
                            }
                            ctx.getString(R.string.voicemail_channel_name)
                        })
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs)
                        .build()
                )
                // Metadata is set before start, so the session already describes the voicemail
                // when the playing state is reported.
                mp.start()
                svc.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                // Publish the current playback state
                CarStateHolder.setState(
                    PlaybackState(
                        id = svc.voicemailId,
                        name = svc.voicemailName,
                        playing = true,
                        paused = false,
                    )
                )
                // Post the playback notification
                val nm = svc.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Reusing the same notification id on each prepare replaces the earlier
                // notification instead of adding another.
                nm.notify(4344, svc.buildNotification())
                val cfg = mp.duration
                val active = svc.mediaSession.isActive
                Log.i("CarDiag", "vm: lecture demarree ($cfg ms), session active=$active")
            }
            else -> {
                val p = target as sc.k_2
                p.h(true)
                // The value sent falls back to 0 whenever this expression yields null.
                val dur = (if (p.m) p.e?.duration else null) ?: 0
                p.b.w("audio.onDuration", mapOf("value" to dur))
                if (p.n) p.f()
                if (p.o >= 0 && p.e?.A() != true) p.e?.p(p.o)
            }
        }
    }
}
