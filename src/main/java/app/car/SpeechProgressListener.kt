/*
 * Routes text-to-speech completion for one entry to the service's main handler: onDone posts a
 * ReceiverTask with the entry and file, onError posts a CarMediaRunnable, and callbacks for any
 * other utterance id are ignored.
 */
package app.car

import android.speech.tts.UtteranceProgressListener
import app.task.ReceiverTask
import com.peldenex.peldenex_proto.car.CarMediaService
import java.io.File

class SpeechProgressListener(val entry: MediaEntry, val service: CarMediaService, val file: File) : UtteranceProgressListener() {
    override fun onStart(id: String?) {
    }

    override fun onDone(id: String?) {
        if (id != entry.id) {
            return
        }
        service.mainHandler.post(ReceiverTask(service, entry, file, 9))
    }

    override fun onError(id: String?) {
        if (id != entry.id) {
            return
        }
        service.mainHandler.post(CarMediaRunnable(service, 2))
    }
}
