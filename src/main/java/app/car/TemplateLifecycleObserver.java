/*
 * Sets VoicemailReader.ringAnnounce to true when the observed lifecycle is created and to false
 * when it is destroyed. After each change it logs whether any of the three announce flags is set.
 */
package app.car;

import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Suit le cycle de vie du template et journalise l'état « projeté » global.
 */
public final class TemplateLifecycleObserver implements DefaultLifecycleObserver {
    @Override
    public final void onCreate(LifecycleOwner owner) {
        VoicemailReader.ringAnnounce = true;
        // The logged value is true if any one flag is set, so it can stay true after destroy.
        Log.i("CarDiag", "templateAlive=true -> projected=" + (VoicemailReader.incomingCallAnnounce || VoicemailReader.ringAnnounce || VoicemailReader.voicemailAnnounce));
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        VoicemailReader.ringAnnounce = false;
        Log.i("CarDiag", "templateAlive=false -> projected=" + (VoicemailReader.incomingCallAnnounce || VoicemailReader.ringAnnounce || VoicemailReader.voicemailAnnounce));
    }
}
