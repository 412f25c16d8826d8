/*
 * Listens to a telecom call in one of two roles chosen by kind. Kind 0 keeps CallManager's record
 * for the call in sync: it updates the number when the call's handle changes and marks the call
 * active with a connect time, then notifies CallManager's listeners. Any other kind stops the
 * ringer once the call leaves the ringing state and then unregisters itself, so it acts only once.
 */
package app.telephony;

import android.net.Uri;
import android.telecom.Call;
import android.util.Log;

import kotlin.text.StringsKt;

public final class CallStateCallback extends Call.Callback {
    public final int kind;

    public CallStateCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onDetailsChanged(android.telecom.Call call, Call.Details details) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                // The number is the scheme-specific part of the handle, so "tel:5551234" gives
                // "5551234".
                Uri handle = details.getHandle();
                if (handle != null) {
                    String schemeSpecificPart = handle.getSchemeSpecificPart();
                    if (schemeSpecificPart != null) {
                        CallRecord callInfo = CallManager.calls.get(call);
                        // Pick up a changed remote number
                        if (callInfo != null && !StringsKt.isBlank(schemeSpecificPart) && !schemeSpecificPart.equals(callInfo.number)) {
                            callInfo.number = schemeSpecificPart;
                            // Listeners run only when the number actually changed, not on every
                            // details update.
                            CallManager.runListeners();
                        }
                    }
                }
                break;
            default:
                super.onDetailsChanged(call, details);
                break;
        }
    }

    @Override
    public final void onStateChanged(android.telecom.Call call, int state) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                // State 4: call became active
                if (state == 4) {
                    CallRecord callInfo = CallManager.calls.get(call);
                    if (callInfo != null) {
                        callInfo.active = true;
                        // Only the first move to active sets the time, so a call that becomes
                        // active again keeps its original connect time.
                        if (callInfo.connectTimeMillis == 0) {
                            callInfo.connectTimeMillis = System.currentTimeMillis();
                        }
                    }
                }
                // Listeners are notified on every state change, not only on activation.
                CallManager.runListeners();
                break;
            default:
                // Anything but ringing (2) stops the ringer
                if (state != 2) {
                    RingerController.stopAll();
                    try {
                        // Unregistering from inside the callback makes it fire once. A failure to
                        // unregister is logged and ignored.
                        call.unregisterCallback(this);
                    } catch (Exception e) {
                        Log.w("PhoneCRMcall", "unregister ringerStop", e);
                    }
                }
                break;
        }
    }
}
