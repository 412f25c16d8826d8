/*
 * Receives the outcome of a call audio endpoint change. Success is ignored, and a
 * CallEndpointException is logged as a warning with the same message whatever the kind value.
 */
package app.telephony;

import android.os.OutcomeReceiver;
import android.telecom.CallEndpointException;
import android.util.Log;

public final class VoidOutcomeReceiver implements OutcomeReceiver<Void, CallEndpointException> {
    public final int kind;

    public VoidOutcomeReceiver() {
        // No-argument construction uses kind 0.
        this(0);
    }

    public VoidOutcomeReceiver(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onError(CallEndpointException th) {
        switch (this.kind) {
            case 0:
                Log.w("CallManager", "endpoint change failed", th);
                break;
            default:
                Log.w("CallManager", "endpoint change failed", th);
                break;
        }
    }

    @Override
    public final void onResult(Void result) {
    }
}
