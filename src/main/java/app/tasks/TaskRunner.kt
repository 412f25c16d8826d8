package app.tasks

import app.telephony.Reading
import com.peldenex.peldenex_proto.MainActivity

/**
 * Small jobs posted to a thread by kind: 24 sends the signal readings to Dart, 25 sends the
 * retrieved SMS text to Dart.
 */
class TaskRunner(private val kind: Int, private val target: Any?, private val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            24 -> (target as MainActivity).dartEventListener?.invokeMethod("signalStrengthChanged",
                (payload as List<*>).map { r ->
                    r as Reading
                    mapOf("subId" to r.subId, "score" to r.score, "dbm" to r.dbm, "sinr" to r.sinr, "rat" to r.rat)
                }, null)
            25 -> (target as MainActivity).dartEventListener?.invokeMethod("smsRetrieved", payload as String, null)
        }
    }
}
