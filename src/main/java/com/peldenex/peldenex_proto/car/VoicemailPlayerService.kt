package com.peldenex.peldenex_proto.car

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.session.MediaSession
import android.media.session.PlaybackState as SessionState
import android.os.IBinder
import android.util.Log
import app.callutil.VoicemailHelper
import app.car.CarStateHolder
import app.car.MediaCompletionListener
import app.car.MediaErrorListener
import app.car.MediaSessionCallback
import app.car.PlaybackState
import app.car.PreparedHandler
import app.car.VoicemailReader
import com.peldenex.peldenex_proto.R

/**
 * Plays one voicemail for the car's voicemail pane, in the foreground: VM_PLAY (extras "id" and
 * "name") starts it, VM_TOGGLE pauses or resumes it, VM_STOP ends it. The car screens follow it
 * through CarStateHolder.
 */
class VoicemailPlayerService : Service() {
    lateinit var mediaSession: MediaSession
    var voicemailId = 0L
    var voicemailName = ""
    var player: MediaPlayer? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        mediaSession = MediaSession(this, "VoicemailPlayer").apply {
            setCallback(MediaSessionCallback(this@VoicemailPlayerService, 1))
            isActive = true
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
        when (intent?.action) {
            ACTION_PLAY -> play(intent.getLongExtra("id", 0L), intent.getStringExtra("name") ?: "")
            ACTION_TOGGLE -> applyPlayState(this, player?.isPlaying != true)
            ACTION_STOP -> stopPlayback()
        }
        return START_NOT_STICKY
    }

    private fun play(id: Long, name: String) {
        releasePlayer()
        voicemailId = id
        voicemailName = name
        val path = VoicemailReader.cacheVoicemailAudio(this, id) ?: return stopPlayback()
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build())
            setDataSource(path)
            setOnPreparedListener(PreparedHandler(this@VoicemailPlayerService, 0))
            setOnCompletionListener(MediaCompletionListener(this@VoicemailPlayerService, 0))
            setOnErrorListener(MediaErrorListener(this@VoicemailPlayerService, 1))
            prepareAsync()
        }
        VoicemailReader.markVoicemailRead(this, id)
    }

    fun updatePlaybackState(state: Int) {
        mediaSession.setPlaybackState(SessionState.Builder()
            .setState(state, player?.currentPosition?.toLong() ?: 0L, 1f)
            .setActions(SessionState.ACTION_PLAY_PAUSE or SessionState.ACTION_PLAY or SessionState.ACTION_PAUSE or SessionState.ACTION_STOP)
            .build())
    }

    fun buildNotification(): Notification {
        val ctx = VoicemailHelper.withAppLocale(this)
        val manager = getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(NotificationChannel("voicemail", ctx.getString(R.string.voicemail_channel_name),
            NotificationManager.IMPORTANCE_LOW))
        return Notification.Builder(this, "voicemail")
            .setSmallIcon(R.drawable.ic_car_voicemail)
            .setContentTitle(voicemailName.ifBlank { ctx.getString(R.string.car_vm_title) })
            .setContentText(ctx.getString(if (player?.isPlaying == true) R.string.car_vm_playing else R.string.car_vm_paused))
            .setStyle(Notification.MediaStyle().setMediaSession(mediaSession.sessionToken))
            .setOngoing(true)
            .build()
    }

    private fun releasePlayer() {
        player?.apply {
            try { stop() } catch (_: IllegalStateException) {}
            release()
        }
        player = null
    }

    fun stopPlayback() {
        releasePlayer()
        updatePlaybackState(SessionState.STATE_STOPPED)
        CarStateHolder.setState(PlaybackState())
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy() {
        releasePlayer()
        mediaSession.release()
        super.onDestroy()
    }

    companion object {
        const val ACTION_PLAY = "com.peldenex.peldenex_proto.VM_PLAY"
        const val ACTION_TOGGLE = "com.peldenex.peldenex_proto.VM_TOGGLE"
        const val ACTION_STOP = "com.peldenex.peldenex_proto.VM_STOP"
        private const val NOTIFICATION_ID = 4344

        /** Resumes (true) or pauses (false) the voicemail and tells the car screens. */
        @JvmStatic
        fun applyPlayState(service: VoicemailPlayerService, playing: Boolean) {
            val player = service.player ?: return
            try {
                if (playing) player.start() else player.pause()
            } catch (e: IllegalStateException) {
                Log.w("CarDiag", "vm: play state", e)
                return
            }
            service.updatePlaybackState(if (playing) SessionState.STATE_PLAYING else SessionState.STATE_PAUSED)
            CarStateHolder.setState(PlaybackState(service.voicemailId, service.voicemailName, playing, !playing))
            service.getSystemService(NotificationManager::class.java)?.notify(NOTIFICATION_ID, service.buildNotification())
        }
    }
}
