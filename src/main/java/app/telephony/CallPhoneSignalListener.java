/*
 * Legacy PhoneStateListener that forwards signal-strength changes to CallActivity.updateSignal for
 * the activity it holds.
 */
package app.telephony;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.peldenex.peldenex_proto.CallActivity;

public final class CallPhoneSignalListener extends PhoneStateListener {
    public final CallActivity activity;

    public CallPhoneSignalListener(CallActivity callActivity) {
        super();
        this.activity = callActivity;
    }

    @Override // android.telephony.PhoneStateListener
    public final void onSignalStrengthsChanged(SignalStrength signal) {
        // A null report is dropped, so updateSignal never receives null from this path.
        if (signal != null) {
            CallActivity.updateSignal(this.activity, signal);
        }
    }
}
