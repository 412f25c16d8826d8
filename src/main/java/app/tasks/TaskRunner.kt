package app.tasks

import android.bluetooth.BluetoothDevice
import android.content.Context
import app.car.ScanOrSpeakAction
import app.telephony.CallOption
import app.telephony.ContactMatcher
import app.telephony.Reading
import com.peldenex.peldenex_proto.MainActivity
import com.peldenex.peldenex_proto.MotoRingService
import com.peldenex.peldenex_proto.car.CarMediaService

/**
 * Small jobs posted to a thread by kind: 23 opens the chosen video-call app on the contact, 24 sends
 * the signal readings to Dart, 25 sends the retrieved SMS text to Dart, 26 hands the connected
 * headset to moto mode, 29 speaks the car's pending text once its TTS is ready.
 */
class TaskRunner(private val kind: Int, private val target: Any?, private val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            23 -> (payload as CallOption).let { ContactMatcher.openCallOption(it.dataId, target as Context, it.mimetype) }
            24 -> (target as MainActivity).dartEventListener?.invokeMethod("signalStrengthChanged",
                (payload as List<*>).map { r ->
                    r as Reading
                    mapOf("subId" to r.subId, "score" to r.score, "dbm" to r.dbm, "sinr" to r.sinr, "rat" to r.rat)
                }, null)
            25 -> (target as MainActivity).dartEventListener?.invokeMethod("smsRetrieved", payload as String, null)
            26 -> (target as MotoRingService).onHeadset(payload as BluetoothDevice?)
            29 -> (payload as ScanOrSpeakAction).invoke((target as CarMediaService).tts)
        }
    }
}
