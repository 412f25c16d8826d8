/*
 * Turns the last known fused location into a tile and appends it to a JSON array kept in shared
 * preferences, together with the reading's subId, rat and score and the current time. When no
 * location is available, the reading is dropped.
 */
package app.telephony

import android.content.Context
import android.location.LocationManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Spools each signal reading with the tile it was taken in (the last known position, in
 * thousandths of a degree) for Dart to drain; the spool's writers and reader share this monitor.
 */
object SignalTileRecorder {
    @Synchronized
    fun recordSignal(context: Context, reading: Reading) {
        val location = try {
            context.getSystemService(LocationManager::class.java)?.getLastKnownLocation(LocationManager.FUSED_PROVIDER)
        } catch (e: SecurityException) {
            null
        } ?: return
        // toInt truncates toward zero, so latitude 52.5199 gives 52519 and -0.1277 gives -127.
        val la = (location.latitude * 1000).toInt()
        val lo = (location.longitude * 1000).toInt()
        val spool = context.getSharedPreferences("signal_tiles", 0)
        val queue = JSONArray(spool.getString("q", "[]"))
        queue.put(JSONObject().put("la", la).put("lo", lo).put("k", "$la:$lo:${reading.subId}").put("rat", reading.rat)
            .put("s", reading.score).put("at", System.currentTimeMillis()))
        // The whole array is rewritten each time. The monitor stops two callers from reading the
        // same array and losing one of their entries.
        spool.edit().putString("q", queue.toString()).apply()
    }
}
