package com.peldenex.peldenex_proto

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import android.util.Log
import app.callutil.VoicemailHelper
import app.task.TargetTask
import app.telephony.HeadsetProfileListener
import app.telephony.RingerController
import app.telephony.TtsInitListener2

/**
 * Hands-free ("moto") call prompt, started by the in-call service with the caller's number. When a
 * trigger headset is connected, it announces the caller by voice, listens for the answer, reject
 * or silence keyword and acts on the ringing call; it stops once the call no longer rings.
 */
class MotoRingService : Service() {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    @Volatile
    var stopped = false

    @JvmField
    var tts: TextToSpeech? = null

    @JvmField
    var speechRecognizer: SpeechRecognizer? = null

    /** The trigger headset the prompt is spoken on (from HeadsetProfileListener). */
    @JvmField
    var headset: BluetoothDevice? = null

    private var number = ""

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        number = intent?.getStringExtra("number") ?: ""
        startForeground(NOTIFICATION_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
        val adapter: BluetoothAdapter? = getSystemService(BluetoothManager::class.java)?.adapter
        if (number.isBlank() || adapter == null
            || !adapter.getProfileProxy(this, HeadsetProfileListener(this, adapter), BluetoothProfile.HEADSET)) {
            finish()
            return START_NOT_STICKY
        }
        // Ends the prompt when the call stops ringing.
        mainHandler.postDelayed(TargetTask(this, 14), 400L)
        return START_NOT_STICKY
    }

    private fun buildNotification(): Notification {
        val ctx = VoicemailHelper.withAppLocale(this)
        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
            NotificationChannel("moto_note", ctx.getString(R.string.moto_note_channel_name), NotificationManager.IMPORTANCE_LOW))
        return Notification.Builder(this, "moto_note")
            .setSmallIcon(R.drawable.ic_stat_call)
            .setContentTitle(ctx.getString(R.string.ring_announce, number))
            .setOngoing(true)
            .build()
    }

    /** The trigger headset found (or null): starts the voice prompt on it, or ends. */
    fun onHeadset(device: BluetoothDevice?) {
        if (stopped) return
        if (device == null) {
            finish()
            return
        }
        headset = device
        tts = TextToSpeech(this, TtsInitListener2(this, 1))
    }

    /** Speaks who is calling and asks what to do (utterance "ask"). */
    fun announce() {
        if (stopped) return
        val engine = tts ?: return finish()
        val ctx = VoicemailHelper.withAppLocale(this)
        val card = VoicemailHelper.lookupContactCard(this, number)
        val who = card.name.ifBlank { number }
        RingerController.stopAll()
        engine.speak(ctx.getString(R.string.ring_announce, who), TextToSpeech.QUEUE_FLUSH, null, "ask")
    }

    /** Releases the voice and the ringer before the call is answered or rejected. */
    fun prepareCallAction() {
        try { tts?.stop() } catch (e: Exception) { Log.w("MotoRing", "tts stop", e) }
        try { speechRecognizer?.cancel() } catch (e: Exception) { Log.w("MotoRing", "recognizer cancel", e) }
        RingerController.stopAll()
    }

    fun finish() {
        if (stopped) return
        stopped = true
        mainHandler.removeCallbacksAndMessages(null)
        try { tts?.shutdown() } catch (e: Exception) { Log.w("MotoRing", "tts", e) }
        tts = null
        try { speechRecognizer?.destroy() } catch (e: Exception) { Log.w("MotoRing", "recognizer", e) }
        speechRecognizer = null
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy() {
        finish()
        super.onDestroy()
    }

    companion object {
        private const val NOTIFICATION_ID = 2032
    }
}
