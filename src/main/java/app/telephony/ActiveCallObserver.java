/*
 * A Kotlin no-argument callback tied to the main activity, whose action is picked by the flag
 * given at construction. Flag 0 sends the Dart side a cancel event over the activity's method
 * channel. Flag 1 queues a MainActivityTask on the UI thread. Any other flag first reports that
 * the announcement finished, then starts a free-form speech recognizer. That recognizer is stored
 * in the static SosVoiceHelper.recognizer field, and its listener is handed a new flag-0 observer.
 */
package app.telephony;

import android.content.Intent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.peldenex.peldenex_proto.MainActivity;

import kotlin.Unit;
import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.functions.Function0;

public final class ActiveCallObserver implements Function0 {
    public final int flag;
    public final MainActivity activity;

    public ActiveCallObserver(MainActivity mainActivity, int i) {
        this.flag = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.flag) {
            case 0: {
                MethodChannel dartEventListener = this.activity.dartEventListener;
                if (dartEventListener != null) {
                    // The channel field is null-checked before use, and no result handler is
                    // passed, so any reply from Dart is dropped.
                    dartEventListener.invokeMethod("sosVoiceCancel", null, null);
                }
                return unit;
            }
            case 1: {
                MainActivity mainActivity2 = this.activity;
                // MainActivityTask with flag 1 sends the current call state to Dart; posting it
                // keeps that channel call on the UI thread.
                mainActivity2.runOnUiThread(new MainActivityTask(mainActivity2, 1));
                return unit;
            }
            default: {
                MethodChannel dartEventListener2 = this.activity.dartEventListener;
                if (dartEventListener2 != null) {
                    dartEventListener2.invokeMethod("sosAnnounceDone", null, null);
                }
                MainActivity mainActivity = this.activity;
                TextToSpeech tts = SosVoiceHelper.tts;
                // This flag-0 instance becomes the listener's callback, so the listener can fire
                // the same sosVoiceCancel event as case 0.
                ActiveCallObserver activeCallObserver = new ActiveCallObserver(mainActivity, 0);
                // If the device has no recognition service, nothing is started and only the done
                // event is sent.
                if (SpeechRecognizer.isRecognitionAvailable(mainActivity)) {
                    try {
                        SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(mainActivity);
                        SosVoiceHelper.recognizer = recognizer;
                        recognizer.setRecognitionListener(new VoiceCommandListener(activeCallObserver, 2));
                        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH")
                                .putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
                                .putExtra("android.speech.extra.PARTIAL_RESULTS", true);
                        recognizer.startListening(intent);
                    } catch (Exception e) {
                        Log.w("SosVoice", "\u00e9coute", e);
                    }
                }
                return unit;
            }
        }
    }
}
