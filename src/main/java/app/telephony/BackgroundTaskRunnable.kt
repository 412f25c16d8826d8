package app.telephony

import android.media.AudioManager
import android.media.ToneGenerator

/** One of ToneHelper's beeps, played on its executor: kind 6 the start beep, kind 5 the stop beep. */
class BackgroundTaskRunnable(private val kind: Int) : Runnable {
    override fun run() {
        val tones = ToneHelper.toneGenerator
            ?: ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80).also { ToneHelper.toneGenerator = it }
        tones.startTone(if (kind == 6) ToneGenerator.TONE_PROP_BEEP else ToneGenerator.TONE_PROP_BEEP2, 150)
    }
}
