/*
 * Lifecycle observer that, on stop, stops any speech on its TranscriptScreen's tts engine, shuts
 * the engine down and sets the field to null.
 */
package app.car;

import android.speech.tts.TextToSpeech;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class TtsStopObserver implements DefaultLifecycleObserver {
  public final TranscriptScreen screen;

  public TtsStopObserver(TranscriptScreen transcriptScreen) {
    this.screen = transcriptScreen;
  }

  @Override
  public final void onStop(LifecycleOwner owner) {
    TranscriptScreen transcriptScreen = this.screen;
    TextToSpeech textToSpeech = transcriptScreen.tts;
    if (textToSpeech != null) {
      textToSpeech.stop();
    }
    // The field is read again after stop, and a null skips the shutdown.
    TextToSpeech textToSpeech2 = transcriptScreen.tts;
    if (textToSpeech2 != null) {
      textToSpeech2.shutdown();
    }
    transcriptScreen.tts = null;
  }
}
