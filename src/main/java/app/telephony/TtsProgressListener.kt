/*
 * Relays text-to-speech completion and errors. Depending on kind, it posts a numbered task onto
 * the handler of a MotoNoteService or MotoRingService, or it calls a plain callback.
 */
package app.telephony

import android.speech.tts.UtteranceProgressListener
import com.peldenex.peldenex_proto.MotoNoteService
import com.peldenex.peldenex_proto.MotoRingService

//  Suivi de la synthèse vocale. [kind] : 0 = MotoNoteService,
//  1 = MotoRingService, autre = rappel de fin de parole.
class TtsProgressListener(
    private val target: Any,
    private val kind: Int,
) : UtteranceProgressListener() {

    override fun onStart(uid: String?) {}

    /**
     * For kind 0, "ask" posts step 4 and "bye" or "saved" post step 5; other ids do nothing.
     */
    override fun onDone(uid: String?) {
        when (kind) {
            0 -> {
                val service = target as MotoNoteService
                val handler = service.handler
                when (uid) {
                    "ask" -> handler.post(MotoNoteTask(service, 4))
                    "bye", "saved" -> handler.post(MotoNoteTask(service, 5))
                }
            }
            1 -> if (uid == "ask") {
                val service = target as MotoRingService
                service.mainHandler.post(RingActionTask(service, 5))
            }
            else -> (target as () -> Unit)()
        }
    }

    /**
     * Errors ignore the utterance id, so any failed utterance posts the error step or calls the
     * callback.
     */
    override fun onError(uid: String?) {
        when (kind) {
            0 -> {
                val service = target as MotoNoteService
                service.handler.post(MotoNoteTask(service, 3))
            }
            1 -> {
                val service = target as MotoRingService
                service.mainHandler.post(RingActionTask(service, 4))
            }
            else -> (target as () -> Unit)()
        }
    }
}
