package com.peldenex.peldenex_proto

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import app.task.PostedTask
import app.callutil.VoicemailHelper
import app.mail.ensureSpeaker
import app.telephony.LocationConsumer
import app.telephony.SosTimerTask
import org.json.JSONArray
import org.json.JSONObject
import java.util.function.Consumer

/**
 * SOS mode, started with SOS_START and a JSON config, stopped with SOS_STOP. While it runs, the
 * position is fixed every intervalMillis and sent to the relay (relayUrl + relayToken, bearer
 * relayAuth), calls from the SOS contacts are answered on the speaker by the in-call service, and
 * an active call is kept on the speaker.
 *
 * Config: {"intervalMillis": 60000, "contacts": ["+33…"], "relayUrl": "…", "relayToken": "…",
 * "relayAuth": "…"}.
 */
class SosService : Service() {
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    @JvmField
    var intervalMillis = 60_000L

    @JvmField
    var lastLocation: Location? = null

    private var config = JSONObject()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> start(intent.getStringExtra("config"))
            ACTION_STOP -> stopSelf()
        }
        return START_NOT_STICKY
    }

    private fun start(json: String?) {
        config = try {
            JSONObject(json ?: "{}")
        } catch (e: Exception) {
            Log.w("SosService", "bad config", e)
            JSONObject()
        }
        intervalMillis = config.optLong("intervalMillis", 60_000L).coerceAtLeast(5_000L)
        val contacts = config.optJSONArray("contacts") ?: JSONArray()
        sosSuffixes = (0 until contacts.length())
            .map { VoicemailHelper.phoneKey(contacts.optString(it)) }
            .filter { it.isNotEmpty() }.toSet()
        startForeground(NOTIFICATION_ID, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        if (!isRunning) {
            isRunning = true
            sosActive = true
            handler.post(SosTimerTask(this, 0))
            handler.postDelayed(SosTimerTask(this, 1), 5000L)
        }
    }

    private fun buildNotification(): Notification {
        val ctx = VoicemailHelper.withAppLocale(this)
        val manager = getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(NotificationChannel("sos", ctx.getString(R.string.sos_channel_name),
            NotificationManager.IMPORTANCE_HIGH))
        val open = PendingIntent.getActivity(this, 0,
            Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE)
        return Notification.Builder(this, "sos")
            .setSmallIcon(R.drawable.ic_stat_call)
            .setContentTitle(ctx.getString(R.string.sos_notif_title))
            .setOngoing(true)
            .setContentIntent(open)
            .build()
    }

    /** Asks for one position fix (the last known one first), then runs the callback. */
    fun fixPosition(callback: () -> Any?) {
        val locations = getSystemService(LocationManager::class.java)
        if (locations == null) {
            callback()
            return
        }
        try {
            locations.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { lastLocation = it }
            @Suppress("UNCHECKED_CAST")
            val consumer = LocationConsumer(this, callback) as Consumer<Location?>
            locations.getCurrentLocation(LocationManager.GPS_PROVIDER, null, mainExecutor, consumer)
        } catch (e: Exception) {
            Log.w("SosService", "position", e)
            callback()
        }
    }

    /** Sends the last position to the relay, off the main thread. */
    fun sendUpdate() {
        val url = config.optString("relayUrl")
        if (url.isBlank()) return
        val location = lastLocation
        val body = JSONObject().put("sos", true).put("at", System.currentTimeMillis())
        if (location != null) {
            body.put("lat", location.latitude).put("lng", location.longitude).put("accuracy", location.accuracy.toDouble())
        }
        Thread(PostedTask(url, config.optString("relayToken"), config.optString("relayAuth"), body), "SosRelay").start()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        isRunning = false
        sosActive = false
        sosSuffixes = emptySet()
        super.onDestroy()
    }

    companion object {
        const val ACTION_START = "com.peldenex.peldenex_proto.SOS_START"
        const val ACTION_STOP = "com.peldenex.peldenex_proto.SOS_STOP"
        private const val NOTIFICATION_ID = 4747

        @JvmField
        @Volatile
        var isRunning = false

        @JvmField
        @Volatile
        var sosActive = false

        /** The SOS contacts' phone keys (last 9 digits). */
        @JvmField
        @Volatile
        var sosSuffixes: Set<String> = emptySet()

        /** Every 5 s while SOS runs: an active call stays on the speaker. */
        @JvmStatic
        fun checkCall(service: SosService) {
            ensureSpeaker()
        }
    }
}
