/*
 * Steps of the MotoNoteService flow, queued as Runnables and chosen by flag. Flag 0 creates the
 * text-to-speech engine, and its init listener goes on to speak a prompt. Flag 4 starts speech
 * recognition and schedules a flag-2 check 8 s later. Flags 1 and 3 shut down with true, flag 2
 * shuts down with true only if recording never started, and any other flag shuts down with false.
 */
package app.telephony;

import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import com.peldenex.peldenex_proto.MotoNoteService;

import java.util.Locale;

import kotlin.text.StringsKt;

public final class MotoNoteTask implements Runnable {
    public final int flag;
    public final MotoNoteService service;

    public MotoNoteTask(MotoNoteService motoNoteService, int i) {
        this.flag = i;
        this.service = motoNoteService;
    }

    @Override
    public final void run() {
        switch (this.flag) {
            case 0: {
                // Engine creation is asynchronous; the work continues in TtsInitListener2 mode 0
                // once the engine reports its status.
                this.service.textToSpeech = new TextToSpeech(this.service, new TtsInitListener2(this.service, 0));
                return;
            }
            case 1: {
                this.service.shutdown(true);
                return;
            }
            case 2:
                // Shutdown happens only if no MediaRecorder was created and the service is not
                // already released, so a recording in progress is left running.
                if (this.service.mediaRecorder == null && !this.service.released) {
                    this.service.shutdown(true);
                }
                return;
            case 3: {
                this.service.shutdown(true);
                return;
            }
            case 4: {
                MotoNoteService motoNoteService = this.service;
                // Without a recognition service the flow ends at once through shutdown(true).
                if (!SpeechRecognizer.isRecognitionAvailable(motoNoteService)) {
                    motoNoteService.shutdown(true);
                    return;
                }
                SpeechRecognizer speechRecognizer = SpeechRecognizer.createSpeechRecognizer(motoNoteService);
                motoNoteService.speechRecognizer = speechRecognizer;
                // The recognizer is stored on the service and given VoiceCommandListener mode 0 as
                // its listener.
                speechRecognizer.setRecognitionListener(new VoiceCommandListener(motoNoteService, 0));
                Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                SharedPreferences sharedPreferences = motoNoteService.getSharedPreferences("FlutterSharedPreferences", 0);
                Locale locale = null;
                String string = sharedPreferences.getString("flutter.app_locale", null);
                // The app's Flutter-stored locale, for example "fr", overrides the device default,
                // while a blank or missing value falls back to it.
                if (string != null && !StringsKt.isBlank(string)) {
                    locale = new Locale(string);
                }
                if (locale == null) {
                    locale = Locale.getDefault();
                }
                intent.putExtra("android.speech.extra.LANGUAGE", locale.toLanguageTag());
                intent.putExtra("android.speech.extra.PREFER_OFFLINE", true);
                // The recognizer is asked to prefer offline recognition and to treat 1500 ms of
                // silence as the end of input.
                intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 1500L);
                speechRecognizer.startListening(intent);
                // This flag-2 task ends the service after 8000 ms if recording still has not
                // begun.
                motoNoteService.handler.postDelayed(new MotoNoteTask(motoNoteService, 2), 8000L);
                return;
            }
            default: {
                this.service.shutdown(false);
                return;
            }
        }
    }
}
