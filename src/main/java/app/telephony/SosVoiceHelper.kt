package app.telephony

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.SpeechRecognizer
import android.speech.tts.TextToSpeech
import com.peldenex.peldenex_proto.MainActivity
import kotlin.jvm.internal.Ref

/** Alarme vocale SOS à plein volume, avec écoute "parle pour annuler". */
object SosVoiceHelper {
	@JvmField
	var tts: TextToSpeech? = null
	@JvmField
	var recognizer: SpeechRecognizer? = null
	@JvmField
	var savedVolume = -1

	@JvmField
	val stopWords = listOf(
	    "non", "stop", "arr\u00eate", "arrete", "annule", "no", "cancel", "nein",
	    "abbrechen", "halt", "annulla", "ferma", "n\u00e3o", "nao", "para", "cancela"
	)

	//  Lance l'alarme vocale : met le volume d'alarme au max et prononce [text].
	fun startAlarmSpeech(activity: MainActivity, text: String, onCancel: () -> Unit) {
		// Volume d'alarme à fond pour s'entendre.
		try {
			val am = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
			// Only the first start saves the level, so a second start before stopAll keeps the
			// user's original volume rather than the maximum.
			if (savedVolume < 0) savedVolume = am.getStreamVolume(AudioManager.STREAM_ALARM)
			am.setStreamVolume(AudioManager.STREAM_ALARM, am.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0)
		} catch (e: Exception) {
			android.util.Log.w("SosVoice", "volume alarme", e)
		}

		val main = Handler(Looper.getMainLooper())
		// Fin de parole : ne s'exécute qu'une seule fois.
		var finished = false
		// The timeout, the engine's done and error callbacks, and init or creation failure all end
		// here; the flag makes onCancel run once.
		val onSpeechEnd: () -> Unit = {
			if (!finished) {
				finished = true
				// Posting makes onCancel always run on the main looper, whichever thread ended the
				// speech.
				main.post { onCancel() }
			}
		}
		// Repli : termine quand même si le moteur ne répond pas.
		main.postDelayed({ onSpeechEnd() }, 6000)

		try {
			// Ref au moteur, renseignée juste après sa construction.
			val engineRef = Ref.ObjectRef<TextToSpeech>()
			// The init lambda cannot refer to engine inside its own initializer, so it reads the
			// ref filled in just after construction.
			val engine = TextToSpeech(activity.applicationContext) { status ->
				if (status == TextToSpeech.SUCCESS) {
					engineRef.element?.let { engine ->
						engine.setOnUtteranceProgressListener(TtsProgressListener(onSpeechEnd, 2))
						val params = Bundle().apply {
							// Sends the speech to the alarm stream, the one raised to maximum
							// above.
							putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_ALARM)
						}
						engine.speak(text, TextToSpeech.QUEUE_FLUSH, params, "sos_voice")
					}
				} else {
					onSpeechEnd()
				}
			}
			engineRef.element = engine
			tts?.shutdown() // an engine from an earlier start is released
			tts = engine
		} catch (e: Exception) {
			android.util.Log.w("SosVoice", "cr\u00e9ation du moteur", e)
			onSpeechEnd()
		}
	}

	//  Arrête l'alarme vocale et l'écoute, restaure le volume d'alarme.
	fun stopAll(activity: MainActivity) {
		try { tts?.stop(); tts?.shutdown() } catch (_: Exception) {}
		tts = null
		try { recognizer?.cancel(); recognizer?.destroy() } catch (_: Exception) {}
		recognizer = null
		// -1 means nothing saved; resetting it lets the next start capture the current level
		// again.
		if (savedVolume >= 0) {
			try {
				(activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
					.setStreamVolume(AudioManager.STREAM_ALARM, savedVolume, 0)
			} catch (e: Exception) {
				android.util.Log.w("SosVoice", "restauration volume", e)
			}
			savedVolume = -1
		}
	}
}
