/*
 * Dispatches a car screen tap by kind. Kind 0 makes a HomeScreen speak its day brief, and kind 1
 * runs a stored function, which is how createGridItem wires grid taps. Kind 2 sends a stop intent
 * to the voicemail player service, and any other kind speaks a TranscriptScreen's transcript. The
 * payload's type must match the kind, or the cast throws ClassCastException.
 */
package app.car;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.peldenex.peldenex_proto.car.VoicemailPlayerService;

import app.telephony.TtsInitListener2;

public final class CarClickAction implements androidx.car.app.model.OnClickListener {
    public final int kind;
    public final Object payload;

    public CarClickAction(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // androidx.car.app.model.OnClickListener
    public final void onClick() {
        switch (this.kind) {
            case 0:
                ((HomeScreen) this.payload).speakDayBrief();
                return;
            case 1:
                ((kotlin.jvm.functions.Function0) this.payload).invoke();
                return;
            case 2:
                VoicemailPaneScreen voicemailPaneScreen = (VoicemailPaneScreen) this.payload;
                PlaybackState value = CarStateHolder.state;
                Context context = voicemailPaneScreen.p;
                context.getClass();
                // The intent goes out through the application context as a foreground-service
                // start carrying the stop action. The getClass call just before it throws
                // NullPointerException if the screen's context is null.
                context.getApplicationContext().startForegroundService(new Intent(context, VoicemailPlayerService.class).setAction("com.peldenex.peldenex_proto.VM_STOP"));
                return;
            default:
                TranscriptScreen transcriptScreen = (TranscriptScreen) this.payload;
                TextToSpeech textToSpeech = transcriptScreen.tts;
                if (textToSpeech != null) {
                    // QUEUE_FLUSH drops any utterance still queued, so a repeated tap restarts the
                    // transcript instead of stacking a second copy.
                    textToSpeech.speak(transcriptScreen.transcript, TextToSpeech.QUEUE_FLUSH, null, "vm_tr");
                    return;
                } else {
                    // With no engine yet, this tap creates one and stores it on the screen, so a
                    // later tap finds it non-null and takes the speak branch above.
                    transcriptScreen.tts = new TextToSpeech(transcriptScreen.p, new TtsInitListener2(transcriptScreen, 3));
                    return;
                }
        }
    }
}
