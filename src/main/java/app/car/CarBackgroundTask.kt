/*
 * Work meant for a background thread: for kind 28 it deletes one voicemail row by id through the
 * car media service's content resolver, then posts a kind-1 CarMediaRunnable to the service's main
 * handler so the folder is rebuilt on the main thread. Any other kind does nothing.
 */
package app.car

import android.content.ContentUris
import android.provider.VoicemailContract
import android.util.Log
import com.peldenex.peldenex_proto.car.CarMediaService

/**
 * Background steps by kind: 28 deletes a voicemail dropped from the car's list from the provider,
 * then refreshes the car's voicemail folder.
 */
class CarBackgroundTask(private val kind: Int, private val target: Any?, private val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            28 -> {
                val service = target as CarMediaService
                val entry = payload as MediaEntry
                try {
                    service.contentResolver.delete(
                        ContentUris.withAppendedId(VoicemailContract.Voicemails.CONTENT_URI, entry.vmId), null, null)
                } catch (e: Exception) {
                    // A failed delete is only logged; the refresh below still runs, so the folder
                    // is rebuilt either way.
                    Log.w("CarDiag", "vm delete failed for ${entry.vmId}: ${e.message}")
                }
                service.mainHandler.post(CarMediaRunnable(service, 1))
            }
        }
    }
}
