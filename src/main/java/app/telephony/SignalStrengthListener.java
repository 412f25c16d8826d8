/*
 * Receives signal strength updates through the older phone state listener used below API 31. Each
 * non-null update is passed, with its registered slot value, to
 * SignalStrengthTracker.updateSignal.
 */
package app.telephony;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public final class SignalStrengthListener extends PhoneStateListener {
    public final Context appContext;
    public final int simSlot;

    public SignalStrengthListener(Context context, int simSlot) {
        this.appContext = context;
        this.simSlot = simSlot;
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        if (signalStrength != null) {
            SignalStrengthTracker.updateSignal(this.appContext, this.simSlot, signalStrength);
        }
    }
}
