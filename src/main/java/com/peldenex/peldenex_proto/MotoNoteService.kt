/*
 * Runs a microphone foreground service for one voice note about a phone number. onStartCommand
 * takes the number, name, line key and Bluetooth address from the intent, shows an ongoing
 * notification and routes communication audio to a Bluetooth headset. It then schedules two
 * MotoNoteTask steps on the main-looper handler, each given the service itself. shutdown is the
 * single teardown path and runs at most once, whether called directly or from onDestroy.
 */
package com.peldenex.peldenex_proto

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.util.Log
import java.util.Locale
import android.app.Notification
import app.task.TargetTask
import app.telephony.MotoNoteTask

/**
 * Prise de note vocale du mode moto : service au premier plan (micro) qui route l'audio vers le
 * casque Bluetooth, puis lance l'écoute via MotoNoteTask et la borne dans le temps.
 */
class MotoNoteService : Service() {

    companion object {
        private const val LOG_TAG = "MotoNote"
        private const val CHANNEL_ID = "moto_note"
        private const val NOTIFICATION_ID = 2031
        /**
         * 180,000 ms, three minutes after start, is when the second MotoNoteTask is scheduled.
         */
        private const val LISTEN_LIMIT_MS = 180_000L
    }

    @JvmField
    var speechRecognizer: SpeechRecognizer? = null

    @JvmField
    var audioManager: AudioManager? = null

    @JvmField
    var mediaRecorder: MediaRecorder? = null

    @JvmField
    var audioRouted = false
    @JvmField
    var lastTarget: String? = null
    @JvmField
    var startTimeMillis = 0L
    @JvmField
    var stopTimeMillis = 0L
    /**
     * Set by shutdown on its first run; every later call returns at once.
     */
    @JvmField
    var released = false

    // TTS pour les annonces à voix haute
    @JvmField
    var textToSpeech: TextToSpeech? = null
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    var phoneNumber: String = ""
    @JvmField
    var contactName: String = ""
    @JvmField
    var lineKey: String = ""
    @JvmField
    var bluetoothAddress: String? = null
    @JvmField
    val cleanupTask = TargetTask(this, 13)

    /** Libère reconnaissance, enregistrement, TTS et routage audio, puis arrête le service. `keepPending` conserve la note en attente. */
    fun shutdown(keepPending: Boolean) {
        // stopSelf below leads to onDestroy, which calls shutdown(true) again. This flag makes
        // that second call a no-op, so nothing is released twice and pending keys cleared here
        // stay cleared.
        if (released) return
        released = true
        if (!keepPending) {
            // Only an explicit shutdown(false) drops the pending note number, name, draft and
            // line. The call from onDestroy keeps them.
            getSharedPreferences("pending_actions", MODE_PRIVATE).edit()
                .remove("note_number").remove("note_name").remove("note_draft").remove("note_line")
                .apply()
        }
        // Removing every callback first stops scheduled MotoNoteTask steps from running after
        // release.
        handler.removeCallbacksAndMessages(null)
        speechRecognizer?.destroy()
        speechRecognizer = null
        // stop() can throw, for instance when recording never started, so it is wrapped and
        // release() still runs.
        mediaRecorder?.let { try { it.stop() } catch (e: Throwable) {}; it.release() }
        mediaRecorder = null
        textToSpeech?.stop()
        textToSpeech?.shutdown()
        textToSpeech = null
        audioManager?.let { am ->
            try {
                // From API 31 the communication device is cleared. Older versions stop the SCO
                // link that onStartCommand started. The mode then returns to normal.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) am.clearCommunicationDevice()
                else @Suppress("DEPRECATION") am.stopBluetoothSco()
                am.mode = AudioManager.MODE_NORMAL
            } catch (e: Exception) {}
        }
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    /** Lit `text` sur le flux d'appel, au volume d'annonce réglé dans le mode moto. */
    fun speakText(text: String, utteranceId: String) {
        val params = Bundle()
        // 0 is the value of AudioManager.STREAM_VOICE_CALL. Volume example: announce_volume 150 is
        // clamped to 100 and gives 1.0f, 40 gives 0.4f, and a missing value gives 1.0f.
        params.putInt("streamType", 0)
        params.putFloat(
            "volume",
            getSharedPreferences("moto_mode", MODE_PRIVATE).getInt("announce_volume", 100).coerceIn(0, 100) / 100.0f
        )
        // QUEUE_FLUSH drops any utterance still queued or playing. Nothing is spoken while
        // textToSpeech is null.
        textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        phoneNumber = intent?.getStringExtra("number") ?: ""
        contactName = intent?.getStringExtra("name") ?: ""
        lineKey = intent?.getStringExtra("lineKey") ?: ""
        bluetoothAddress = intent?.getStringExtra("btAddr")
        // A blank number stops the service before it reaches the foreground, and START_NOT_STICKY
        // keeps it from being restarted.
        if (phoneNumber.isBlank()) {
            stopSelf()
            return Service.START_NOT_STICKY
        }

        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created once at low importance, so its name keeps the locale used at
        // creation.
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            // Nom du canal dans la langue choisie dans l'app, si elle est définie.
            val prefs = getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE)
            val loc = prefs.getString("flutter.app_locale", null)
            val channelLocale = if (loc != null && !loc.isBlank()) Locale(loc) else null
            val appCtx: Context = if (channelLocale == null) {
                this
            } else {
                val configuration = Configuration(resources.configuration)
                configuration.setLocale(channelLocale)
                createConfigurationContext(configuration)
            }
            val ch = NotificationChannel(CHANNEL_ID, appCtx.getString(R.string.moto_note_channel_name), NotificationManager.IMPORTANCE_LOW)
            nm.createNotificationChannel(ch)
        }
        val builder = Notification.Builder(this, CHANNEL_ID)
        builder.setSmallIcon(android.R.drawable.ic_btn_speak_now)
        // The title is resolved again on every start, so it follows the current app locale even
        // after the channel exists.
        val titleLocaleTag = getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE).getString("flutter.app_locale", null)
        val titleLocale = if (titleLocaleTag != null && !titleLocaleTag.isBlank()) Locale(titleLocaleTag) else null
        val titleCtx: Context = if (titleLocale == null) {
            this
        } else {
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(titleLocale)
            createConfigurationContext(configuration)
        }
        builder.setContentTitle(titleCtx.getString(R.string.moto_note_notif_title))
        builder.setContentText(if (!contactName.isBlank()) contactName else phoneNumber)
        builder.setOngoing(true)
        startForeground(NOTIFICATION_ID, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)

        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        val am: AudioManager = audioManager!!
        // Route l'audio vers le casque Bluetooth (SCO ou BLE), de préférence celui de l'adresse reçue.
        try {
            am.mode = AudioManager.MODE_IN_COMMUNICATION
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Example: with btAddr set but no matching headset, the second search takes the
                // first SCO or BLE headset. With none at all, targetDevice is null, no device is
                // set and audio stays on its default route.
                val targetDevice = run {
                    val btAddr = bluetoothAddress
                    am.availableCommunicationDevices.firstOrNull { d ->
                        (d.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || d.type == AudioDeviceInfo.TYPE_BLE_HEADSET) && (btAddr == null || d.address == btAddr)
                    } ?: am.availableCommunicationDevices.firstOrNull { d ->
                        d.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || d.type == AudioDeviceInfo.TYPE_BLE_HEADSET
                    }
                }
                if (targetDevice != null) am.setCommunicationDevice(targetDevice)
            } else {
                @Suppress("DEPRECATION") am.startBluetoothSco()
            }
        } catch (e: Exception) {
            // A routing failure is only logged; the note tasks are scheduled regardless.
            Log.w(LOG_TAG, "routage Bluetooth impossible: $e")
        }
        // The first task runs 800 ms after start and the second at LISTEN_LIMIT_MS. Both sit on
        // the handler that shutdown clears.
        val intro = MotoNoteTask(this, 0); handler.postDelayed(intro, 800L)
        handler.postDelayed(MotoNoteTask(this, 1), LISTEN_LIMIT_MS)

        return Service.START_NOT_STICKY
    }

    override fun onDestroy() {
        shutdown(true)
        super.onDestroy()
    }
}
