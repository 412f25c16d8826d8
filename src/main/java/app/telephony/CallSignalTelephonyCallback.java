/*
 * TelephonyCallback listener that does the same forwarding as CallPhoneSignalListener, passing
 * each signal-strength report to CallActivity.updateSignal. It uses the callback API available
 * from Android 12.
 */
package app.telephony;

import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;

import com.peldenex.peldenex_proto.CallActivity;

public final class CallSignalTelephonyCallback extends TelephonyCallback implements TelephonyCallback.SignalStrengthsListener {
    public final CallActivity activity;

    public CallSignalTelephonyCallback(CallActivity callActivity) {
        super();
        this.activity = callActivity;
    }

    @Override // android.telephony.TelephonyCallback.SignalStrengthsListener
    public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
        // getClass throws NullPointerException on null, so a null report fails here before
        // reaching updateSignal.
        signalStrength.getClass();
        CallActivity.updateSignal(this.activity, signalStrength);
    }
}
