/*
 * A text-to-speech init listener shared by four owners, where the flag names the owner type and
 * target is cast to it. On failure, each owner reacts in its own way. On success, the owner's
 * engine gets the app language and the next step runs: a MotoNoteService speaks its ask prompt, a
 * MotoRingService posts a ring action, a CarMediaService replays any queued speech, and a
 * TranscriptScreen reads its transcript aloud. Except for the MotoNoteService, the language comes
 * from the flutter.app_locale preference, with the device default as a fallback.
 */
package app.telephony;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import com.peldenex.peldenex_proto.MotoNoteService;
import com.peldenex.peldenex_proto.MotoRingService;
import com.peldenex.peldenex_proto.R;
import com.peldenex.peldenex_proto.car.CarMediaService;

import java.util.Locale;

import app.callutil.VoicemailHelper;
import app.car.CarMediaRunnable;
import app.car.ScanOrSpeakAction;
import app.car.TranscriptScreen;
import kotlin.text.StringsKt;
import app.tasks.TaskRunner;

public final class TtsInitListener2 implements TextToSpeech.OnInitListener {
    public final int flag;
    public final Object target;

    /**
     * target must match the flag (0, 1, 2 or any other), or the cast in onInit throws
     * ClassCastException.
     */
    public TtsInitListener2(Object obj, int i) {
        this.flag = i;
        this.target = obj;
    }

    @Override
    public final void onInit(int i) {
        Locale locale = null;
        switch (this.flag) {
            case 0: {
                MotoNoteService motoNoteService = (MotoNoteService) this.target;
                // A non-zero status means the engine failed to start (0 is TextToSpeech.SUCCESS),
                // so the note flow is shut down.
                if (i != 0) {
                    motoNoteService.shutdown(true);
                    return;
                }
                TextToSpeech textToSpeech = motoNoteService.textToSpeech;
                if (textToSpeech != null) {
                    // This owner gets its locale from VoicemailHelper, not from the preference
                    // read directly as the other cases do.
                    Locale appLocale = VoicemailHelper.getAppLocale(motoNoteService);
                    if (appLocale == null) {
                        appLocale = Locale.getDefault();
                    }
                    textToSpeech.setLanguage(appLocale);
                    textToSpeech.setOnUtteranceProgressListener(new TtsProgressListener(motoNoteService, 0));
                    Context ctx = VoicemailHelper.withAppLocale(motoNoteService);
                    String who;
                    // A blank contact name is replaced by the localized unknown-caller string
                    // before it is put into the prompt.
                    if (!StringsKt.isBlank(motoNoteService.contactName)) {
                        who = motoNoteService.contactName;
                    } else {
                        who = ctx.getString(R.string.moto_note_unknown_who);
                    }
                    String text = ctx.getString(R.string.moto_note_ask, who);
                    // The "ask" utterance id lets TtsProgressListener mode 0 recognize when this
                    // prompt ends.
                    motoNoteService.speakText(text, "ask");
                    return;
                }
                return;
            }
            case 1: {
                MotoRingService motoRingService = (MotoRingService) this.target;
                if (i != 0) {
                    // When init fails, the ring service is finished instead of continuing without
                    // speech.
                    motoRingService.finish();
                    return;
                }
                TextToSpeech textToSpeech2 = motoRingService.tts;
                if (textToSpeech2 != null) {
                    SharedPreferences sharedPreferences = motoRingService.getSharedPreferences("FlutterSharedPreferences", 0);
                    String string = sharedPreferences.getString("flutter.app_locale", null);
                    // A stored code such as "de" becomes new Locale("de"); a missing or blank
                    // value leaves locale null, and the device default is used.
                    if (string != null && !StringsKt.isBlank(string)) {
                        locale = new Locale(string);
                    }
                    if (locale == null) {
                        locale = Locale.getDefault();
                    }
                    textToSpeech2.setLanguage(locale);
                    textToSpeech2.setOnUtteranceProgressListener(new TtsProgressListener(motoRingService, 1));
                    // The next ring step is posted to the main handler rather than run inside this
                    // callback.
                    motoRingService.mainHandler.post(new RingActionTask(motoRingService, 1));
                    return;
                }
                return;
            }
            case 2: {
                CarMediaService carMediaService = (CarMediaService) this.target;
                Handler handler = carMediaService.mainHandler;
                if (i != 0) {
                    // On failure, the engine and any queued speech are dropped, and
                    // CarMediaRunnable mode 0 is posted instead.
                    carMediaService.tts = null;
                    carMediaService.pendingSpeech = null;
                    handler.post(new CarMediaRunnable(carMediaService, 0));
                    return;
                }
                // ttsReady is set before the language is applied, and it is set even if the tts
                // field is already null.
                carMediaService.ttsReady = true;
                TextToSpeech textToSpeech3 = carMediaService.tts;
                if (textToSpeech3 != null) {
                    SharedPreferences sharedPreferences2 = carMediaService.getSharedPreferences("FlutterSharedPreferences", 0);
                    String string2 = sharedPreferences2.getString("flutter.app_locale", null);
                    Locale carLocale;
                    if (string2 != null && !StringsKt.isBlank(string2)) {
                        carLocale = new Locale(string2);
                    } else {
                        carLocale = null;
                    }
                    if (carLocale == null) {
                        carLocale = Locale.getDefault();
                    }
                    textToSpeech3.setLanguage(carLocale);
                }
                ScanOrSpeakAction scanOrSpeakAction = carMediaService.pendingSpeech;
                // The pending action is taken and cleared in one step, so it is replayed at most
                // once through TaskRunner mode 29.
                carMediaService.pendingSpeech = null;
                if (scanOrSpeakAction != null) {
                    handler.post(new TaskRunner(29, carMediaService, scanOrSpeakAction));
                    return;
                }
                return;
            }
            default: {
                TranscriptScreen transcriptScreen = (TranscriptScreen) this.target;
                // A failed init does nothing here, and the screen stays silent.
                if (i == 0) {
                    TextToSpeech textToSpeech4 = transcriptScreen.tts;
                    if (textToSpeech4 != null) {
                        // The screen reads preferences through its p field rather than being a
                        // context itself.
                        SharedPreferences sharedPreferences3 = transcriptScreen.p.getSharedPreferences("FlutterSharedPreferences", 0);
                        String string3 = sharedPreferences3.getString("flutter.app_locale", null);
                        Locale screenLocale;
                        if (string3 != null && !StringsKt.isBlank(string3)) {
                            screenLocale = new Locale(string3);
                        } else {
                            screenLocale = null;
                        }
                        if (screenLocale == null) {
                            screenLocale = Locale.getDefault();
                        }
                        textToSpeech4.setLanguage(screenLocale);
                    }
                    TextToSpeech textToSpeech5 = transcriptScreen.tts;
                    if (textToSpeech5 != null) {
                        // Queue mode 0 is QUEUE_FLUSH, which drops anything queued before speaking
                        // the transcript under the id "vm_tr".
                        textToSpeech5.speak(transcriptScreen.transcript, 0, null, "vm_tr");
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
