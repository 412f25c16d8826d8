/*
 * Ties car screen setup and teardown to the screen lifecycle, chosen by kind. Kind 0 makes a
 * HomeScreen speak its day brief on start, then stops and releases its speech engine on stop. Kind
 * 1 adds a VoicemailPaneScreen's refreshAction to CarStateHolder.listeners on start and removes it
 * on stop. Any other kind does the same add and remove with the value of a HomeScreen's tts field.
 * Removal on stop finds the listener as long as that field still holds the object added on start.
 */
package app.car;

import android.speech.tts.TextToSpeech;

import androidx.lifecycle.DefaultLifecycleObserver;

import app.camera.pipeline.DeferredProvider;

public final class CarLifecycleObserver implements DefaultLifecycleObserver {
    public final int kind;
    public final androidx.car.app.Screen screen;

    public CarLifecycleObserver(androidx.car.app.Screen screen, int kind) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStart(androidx.lifecycle.LifecycleOwner owner) {
        switch (kind) {
            case 0:
                ((HomeScreen) screen).speakDayBrief();
                return;
            case 1:
                PlaybackState value = CarStateHolder.state;
                DeferredProvider deferredProvider = ((VoicemailPaneScreen) screen).refreshAction;
                // getClass throws NullPointerException when refreshAction is null, so a null is
                // never added to the shared listener collection.
                deferredProvider.getClass();
                CarStateHolder.listeners.add(deferredProvider);
                return;
            default:
                PlaybackState value2 = CarStateHolder.state;
                DeferredProvider deferredProvider2 = (DeferredProvider) ((HomeScreen) screen).tts;
                deferredProvider2.getClass();
                CarStateHolder.listeners.add(deferredProvider2);
                return;
        }
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStop(androidx.lifecycle.LifecycleOwner owner) {
        switch (kind) {
            case 0:
                HomeScreen homeScreen = (HomeScreen) screen;
                TextToSpeech textToSpeech = (TextToSpeech) homeScreen.tts;
                if (textToSpeech != null) {
                    // stop cuts off any speech in progress and shutdown then frees the engine.
                    // Clearing the field afterwards keeps the released engine from being used
                    // again on this screen.
                    textToSpeech.stop();
                }
                TextToSpeech textToSpeech2 = (TextToSpeech) homeScreen.tts;
                if (textToSpeech2 != null) {
                    textToSpeech2.shutdown();
                }
                homeScreen.tts = null;
                return;
            case 1:
                PlaybackState value = CarStateHolder.state;
                DeferredProvider deferredProvider = ((VoicemailPaneScreen) screen).refreshAction;
                deferredProvider.getClass();
                CarStateHolder.listeners.remove(deferredProvider);
                return;
            default:
                PlaybackState value2 = CarStateHolder.state;
                DeferredProvider deferredProvider2 = (DeferredProvider) ((HomeScreen) screen).tts;
                deferredProvider2.getClass();
                // The same field value is read again here, so the removal matches the earlier add
                // only if the field was not reassigned in between.
                CarStateHolder.listeners.remove(deferredProvider2);
                return;
        }
    }
}
