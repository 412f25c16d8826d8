/*
 * This is a TextToSpeech init callback: on failure it logs and invokes the fallback action, and on
 * success it posts a PostedTask built from its fields and the value 7 to the handler.
 */
package app.telephony

import android.content.Context
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.util.Log
import app.task.PostedTask
import kotlin.jvm.internal.Ref

class SpeechInitListener(
    private val fallback: CallServiceAction,
    private val handler: Handler,
    private val resultRef: Ref.ObjectRef<*>,
    private val context: Context,
    private val text: String
) : TextToSpeech.OnInitListener {

    override fun onInit(status: Int) {
        // Status 0 is TextToSpeech.SUCCESS; any other value takes the fallback path.
        when { status != 0 -> { Log.w("SosVoice", "moteur vocal indisponible");
            fallback.invoke() }
            // Moteur prêt : la suite est postée sur le fil du handler.
            else -> handler.post(PostedTask(resultRef, context, text,
                fallback, 7))
        }
    }
}
