/*
 * One RecognitionListener serves three speech flows, and mode decides how target is cast:
 * MotoNoteService, MotoRingService, or a Kotlin Function0 for trigger detection. In mode 0 a "yes"
 * beeps and starts an AAC recording under moto_notes, handing the recorder to the service; a "no"
 * clears the pending note keys and speaks a confirmation; anything else shuts the service down. In
 * mode 1 the reply answers, rejects or silences the ringing call, or posts another prompt. Other
 * modes scan partial and final results for stop words and post target on the main thread. Keywords
 * come from string resources in the language stored as "flutter.app_locale".
 */
package app.telephony;

import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.telecom.Call;
import android.util.Log;


import app.task.MainThreadTask;
import com.peldenex.peldenex_proto.MotoNoteService;
import com.peldenex.peldenex_proto.MotoRingService;
import com.peldenex.peldenex_proto.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Speech listener shared by the moto note prompt (mode 0), the incoming call prompt (mode 1)
 * and trigger phrase detection (any other mode).
 */
public final class VoiceCommandListener implements RecognitionListener {

    /**
     * A target whose type does not match its mode throws ClassCastException inside the callbacks.
     */
    public final int mode;
    public final Object target;

    public VoiceCommandListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    /** Builds a regex matching any of the localized keywords as a whole word. */
    public static kotlin.text.Regex keywordRegex(Context context, int resId) {
        // The resource text goes into the pattern unescaped, so "answer|pick up" becomes
        // \b(answer|pick up)\b, which matches "please answer" but not "answered".
        return new kotlin.text.Regex("\\b(" + context.getString(resId) + ")\\b");
    }

    /** Posts the trigger action on the main thread when a recognized text contains a trigger phrase. */
    public void checkForTrigger(Bundle bundle) {
        if (bundle == null) return;
        ArrayList<String> list = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (list == null) return;
        // Alternatives are joined with spaces and lowercased with Locale.ROOT so matching does not
        // depend on device locale, e.g. ["Stop now", "stop"] becomes "stop now stop".
        String text = kotlin.collections.CollectionsKt.joinToString(list, " ", "", "", -1, "...", null).toLowerCase(Locale.ROOT);
        // Stop words are matched as plain substrings and case-sensitively against the lowercased
        // text, so only lowercase entries can ever match.
        for (Object phrase : (Iterable<?>) SosVoiceHelper.stopWords) {
            if (kotlin.text.StringsKt.contains(text, (String) phrase, false)) {
                // Only the first match posts, and the method returns at once, so one result
                // triggers target at most once.
                new Handler(Looper.getMainLooper()).post(
                    new MainThreadTask((kotlin.jvm.functions.Function0) target, 24));
                return;
            }
        }
    }

    @Override public void onReadyForSpeech(Bundle p) {}
    @Override public void onBeginningOfSpeech() {}
    @Override public void onRmsChanged(float v) {}
    @Override public void onBufferReceived(byte[] b) {}
    @Override public void onEndOfSpeech() {}
    @Override public void onEvent(int t, Bundle p) {}

    @Override
    public void onPartialResults(Bundle bundle) {
        // Modes 0 and 1 wait for final results; only trigger detection acts on partial ones, so a
        // stop word can fire before the speaker finishes.
        switch (mode) {
            case 0:
            case 1:
                break;
            default:
                checkForTrigger(bundle);
                break;
        }
    }

    @Override
    public void onError(int error) {
        switch (mode) {
            case 0:
                ((MotoNoteService) target).shutdown(true);
                return;
            case 1: {
                MotoRingService ring = (MotoRingService) target;
                // Action 3 makes RingActionTask announce again, so a recognizer error re-prompts
                // the caller rather than ending the flow.
                ring.mainHandler.post(new RingActionTask(ring, 3));
                return;
            }
            default:
                // Trigger mode ignores errors; nothing here restarts listening.
                return;
        }
    }

    @Override
    public void onResults(Bundle bundle) {
        switch (mode) {
            case 0: {
                MotoNoteService svc = (MotoNoteService) target;
                // With no results the text stays empty, matches no keyword, and falls through to
                // shutdown.
                String text = "";
                if (bundle != null) {
                    java.util.ArrayList<String> list = bundle.getStringArrayList(
                        SpeechRecognizer.RESULTS_RECOGNITION);
                    if (list != null) text = kotlin.collections.CollectionsKt.joinToString(list, " ", "", "", -1, "...", null).toLowerCase(Locale.ROOT);
                }
                String lang = svc.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                    .getString("flutter.app_locale", null);
                // Keywords are read from a context set to the app's chosen language, so they match
                // what the user was prompted in; a missing or blank setting uses the service's own
                // resources.
                Locale notesLocale = (lang != null && !kotlin.text.StringsKt.isBlank(lang)) ? new Locale(lang) : null;
                Context notesCtx;
                if (notesLocale != null) {
                    Configuration notesConfig = new Configuration(svc.getResources().getConfiguration());
                    notesConfig.setLocale(notesLocale);
                    notesCtx = svc.createConfigurationContext(notesConfig);
                } else {
                    notesCtx = svc;
                }
                // "Yes" is checked before "no", so a reply containing both counts as yes.
                java.util.regex.Pattern yesP = java.util.regex.Pattern.compile(
                    "\\b(" + notesCtx.getString(R.string.moto_note_kw_yes) + ")\\b");

                if (yesP.matcher(text).find()) {
                    // The recognizer is destroyed and its field cleared before recording starts,
                    // so later code sees null.
                    if (svc.speechRecognizer != null) {
                        svc.speechRecognizer.destroy();
                        svc.speechRecognizer = null;
                    }
                    try {
                        android.content.SharedPreferences dndPrefs =
                            svc.getSharedPreferences("moto_mode", Context.MODE_PRIVATE);
                        // Volume is clamped to 0–100, scaled to 80 %, then clamped again, e.g. 100
                        // → 80, 50 → 40, 150 → 80.
                        ToneGenerator beep = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, kotlin.ranges.RangesKt.coerceIn(kotlin.ranges.RangesKt.coerceIn(dndPrefs.getInt("announce_volume", 100), 0, 100) * 80 / 100, 0, 100));
                        beep.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
                        // The generator is released once its beep has played.
                        svc.handler.postDelayed(beep::release, 200L);
                    } catch (Exception ignored) {}
                    java.io.File noteDir = new java.io.File(svc.getFilesDir(), "moto_notes");
                    noteDir.mkdirs();
                    java.io.File noteFile = new java.io.File(noteDir,
                        "moto_" + System.currentTimeMillis() + ".m4a");
                    android.media.MediaRecorder mr = null;
                    try {
                        // API 31 and later use the constructor that takes a Context; older
                        // versions use the no-argument one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            mr = new MediaRecorder(svc);
                        } else {
                            //noinspection deprecation
                            mr = new android.media.MediaRecorder();
                        }
                        // MediaRecorder requires this order (source, format, encoder, settings,
                        // output file, prepare, start) and throws IllegalStateException otherwise.
                        mr.setAudioSource(android.media.MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                        mr.setOutputFormat(android.media.MediaRecorder.OutputFormat.MPEG_4);
                        mr.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AAC);
                        mr.setAudioSamplingRate(16000);
                        mr.setAudioEncodingBitRate(64000);
                        mr.setOutputFile(noteFile.getAbsolutePath());
                        mr.prepare();
                        mr.start();
                        // State is handed to the service only after start succeeds; start and stop
                        // times both begin at the same instant.
                        svc.mediaRecorder     = mr;
                        svc.lastTarget        = noteFile.getAbsolutePath();
                        svc.startTimeMillis = svc.stopTimeMillis = System.currentTimeMillis();
                        svc.audioRouted       = false;
                        // cleanupTask is scheduled on the service's handler 400 ms after recording
                        // starts.
                        svc.handler.postDelayed(svc.cleanupTask, 400L);
                    } catch (Exception e) {
                        Log.w("MotoNote", "enregistrement impossible: " + e);
                        // mr is still null if the constructor itself threw; otherwise the
                        // half-built recorder is released before shutting down.
                        if (mr != null) mr.release();
                        svc.shutdown(true);
                    }
                    return;
                }

                java.util.regex.Pattern noP  = java.util.regex.Pattern.compile(
                    "\\b(" + notesCtx.getString(R.string.moto_note_kw_no)  + ")\\b");
                if (noP.matcher(text).find()) {
                    // A "no" drops every note_* key from pending_actions, then speaks moto_note_ok
                    // with the tag "bye" instead of shutting down directly.
                    svc.getSharedPreferences("pending_actions", Context.MODE_PRIVATE)
                        .edit()
                        .remove("note_number")
                        .remove("note_name")
                        .remove("note_draft")
                        .remove("note_line")
                        .apply();
                    svc.speakText(notesCtx.getString(R.string.moto_note_ok), "bye");
                } else {
                    // A reply that is neither yes nor no ends the service.
                    svc.shutdown(true);
                }
                return;
            }
            case 1: {
                MotoRingService ring = (MotoRingService) target;
                String text = "";
                if (bundle != null) {
                    ArrayList<String> list = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (list != null) text = kotlin.collections.CollectionsKt.joinToString(list, " ", "", "", -1, "...", null).toLowerCase(Locale.ROOT);
                }
                String lang = ring.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                    .getString("flutter.app_locale", null);
                Locale ringLocale = (lang != null && !kotlin.text.StringsKt.isBlank(lang)) ? new Locale(lang) : null;
                Context ringCtx;
                if (ringLocale != null) {
                    Configuration ringConfig = new Configuration(ring.getResources().getConfiguration());
                    ringConfig.setLocale(ringLocale);
                    ringCtx = ring.createConfigurationContext(ringConfig);
                } else {
                    ringCtx = ring;
                }

                // Keywords are tested in order answer, reject, silence, and the first match wins,
                // e.g. a reply matching both answer and reject answers.
                if (keywordRegex(ringCtx, R.string.moto_kw_answer).containsMatchIn(text)) {
                    // The call is looked up again because it may have stopped ringing while the
                    // user spoke; if it has, the service just finishes.
                    Call call = CallManager.findRingingCall();
                    if (call == null) {
                        ring.finish();
                    } else {
                        // prepareCallAction always runs before answer or reject.
                        ring.prepareCallAction();
                        try {
                            // 0 is VideoProfile.STATE_AUDIO_ONLY, so the call is answered
                            // audio-only.
                            call.answer(0);
                        } catch (Exception e) {
                            // A failed answer is only logged; finish below still ends the service.
                            Log.w("MotoRing", "answer: " + e);
                        }
                        ring.finish();
                    }
                } else if (keywordRegex(ringCtx, R.string.moto_kw_reject).containsMatchIn(text)) {
                    Call call = CallManager.findRingingCall();
                    if (call == null) {
                        ring.finish();
                    } else {
                        ring.prepareCallAction();
                        try {
                            // Rejects without sending a text message to the caller.
                            call.reject(false, null);
                        } catch (Exception e) {
                            Log.w("MotoRing", "reject: " + e);
                        }
                        ring.finish();
                    }
                } else if (keywordRegex(ringCtx, R.string.moto_kw_silence).containsMatchIn(text)) {
                    // Silence ends the prompt without touching the call, which keeps ringing.
                    ring.finish();
                } else {
                    // Nothing understood: prompt again.
                    ring.mainHandler.post(new RingActionTask(ring, 2));
                }
                return;
            }
            default:
                // Final results are scanned for stop words just like partial ones.
                checkForTrigger(bundle);
                return;
        }
    }
}
