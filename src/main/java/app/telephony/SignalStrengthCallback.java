/*
 * Receives signal strength updates through the telephony callback API used on Android 12 and
 * later. Each update is passed, tagged with the slot value the callback was registered for, to
 * SignalStrengthTracker.updateSignal.
 */
package app.telephony;

import android.content.Context;
import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;

public final class SignalStrengthCallback extends TelephonyCallback implements TelephonyCallback.SignalStrengthsListener {
    public final Context appContext;
    public final int simSlot;

    public SignalStrengthCallback(Context context, int simSlot) {
        this.appContext = context;
        this.simSlot = simSlot;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        SignalStrengthTracker.updateSignal(this.appContext, this.simSlot, signalStrength);
    }
}
