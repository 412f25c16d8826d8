/*
 * Holds the init listener for the shared text-to-speech engine kept in VoicemailReader.tts. The
 * engine is created elsewhere with this listener, and onInit either discards it or sets its
 * language, marks it ready and speaks the incoming-call text with the caller's queue mode.
 */
package app.car

import android.content.Context
import android.speech.tts.TextToSpeech
import app.callutil.VoicemailHelper
import java.util.Locale

/** The car's incoming-call announcement. */
object CarCallBroadcaster {
    /**
     * Starts the shared announcement engine: once it is ready it is marked so and says the pending
     * text in the app's language; a failed engine is dropped so that the next call tries again.
     */
    class TtsInitListener(private val text: String, private val queueMode: Int, private val context: Context) :
        TextToSpeech.OnInitListener {
        override fun onInit(status: Int) {
            // If the shared engine has already been cleared, the status is ignored and nothing is
            // spoken.
            val engine = VoicemailReader.tts ?: return
            if (status != TextToSpeech.SUCCESS) {
                engine.shutdown()
                VoicemailReader.tts = null
                return
            }
            // The language is set before ttsReady and before speak, so the first announcement
            // already uses the app's locale, or the device default.
            engine.language = VoicemailHelper.getAppLocale(context) ?: Locale.getDefault()
            VoicemailReader.ttsReady = true
            // The fixed utterance id marks this speech as the incoming-call announcement.
            engine.speak(text, queueMode, null, "peldenex-incoming-call")
        }
    }
}
