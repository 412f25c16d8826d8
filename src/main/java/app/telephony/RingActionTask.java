/*
 * A Runnable posted to MotoRingService's main handler that performs one step of the incoming-call
 * voice prompt, chosen by an integer action. Actions 0 and 4 finish the service, 1 to 3 announce,
 * and any other value starts speech recognition whose results go to VoiceCommandListener in mode
 * 1.
 */
package app.telephony;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.peldenex.peldenex_proto.MotoRingService;

import java.util.Locale;

public final class RingActionTask implements Runnable {
    public final int action;
    public final MotoRingService svc;

    public RingActionTask(MotoRingService svc, int action) {
        this.action = action;
        this.svc = svc;
    }

    @Override
    public void run() {
        // VoiceCommandListener posts 2 when the reply was not understood and 3 on a recognizer
        // error, so both cases lead back to another announcement.
        switch (action) {
            case 0: svc.finish(); return;
            case 1: svc.announce(); return;
            case 2: svc.announce(); return;
            case 3: svc.announce(); return;
            case 4: svc.finish(); return;
            default:
                // The service may have been stopped, or the call may have stopped ringing, while
                // this task waited in the queue; either way there is nothing to listen for.
                if (svc.stopped || CallManager.findRingingCall() == null) { svc.finish(); return; }
                if (!SpeechRecognizer.isRecognitionAvailable(svc)) { svc.finish(); return; }
                // The new recognizer is stored on the service, replacing whatever
                // svc.speechRecognizer held before.
                svc.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(svc);
                svc.speechRecognizer.setRecognitionListener(new VoiceCommandListener(svc, 1));
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                SharedPreferences prefs = svc.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
                String lang = prefs.getString("flutter.app_locale", null);
                // A missing or blank "flutter.app_locale" falls back to the device default, e.g.
                // "fr" requests French whatever the phone's language.
                Locale locale = lang != null && !kotlin.text.StringsKt.isBlank(lang) ? new Locale(lang) : null;
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale != null ? locale.toLanguageTag() : Locale.getDefault().toLanguageTag());
                intent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);
                // The silence extra is passed by its string key: input ends after 1200 ms of
                // silence.
                intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 1200L);
                svc.speechRecognizer.startListening(intent);
        }
    }
}
