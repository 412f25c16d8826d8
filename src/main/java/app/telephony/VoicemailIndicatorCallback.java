/*
 * Tracks the voicemail waiting indicator per subscription and reports the combined state to the
 * Dart side. Each update stores its subscription's flag in the activity's shared map and
 * recomputes whether any subscription has voicemail waiting. Only when that combined value differs
 * from the one stored in the activity is it saved and sent as "voicemailWaitingChanged" over the
 * activity's method channel.
 */
package app.telephony;

import android.telephony.TelephonyCallback;

import com.peldenex.peldenex_proto.MainActivity;

import java.util.Collection;
import java.util.Iterator;

import io.flutter.plugin.common.MethodChannel;

public final class VoicemailIndicatorCallback extends TelephonyCallback implements TelephonyCallback.MessageWaitingIndicatorListener {
    public final MainActivity activity;
    public final int subscriptionId;

    public VoicemailIndicatorCallback(MainActivity mainActivity, int subscriptionId) {
        this.activity = mainActivity;
        this.subscriptionId = subscriptionId;
    }

    @Override
    public final void onMessageWaitingIndicatorChanged(boolean waiting) {
        this.activity.simCallbackStates.put(this.subscriptionId, waiting);
        Collection collectionValues = this.activity.simCallbackStates.values();
        Iterator it = collectionValues.iterator();
        // True when any subscription reports waiting voicemail
        boolean anyWaiting = false;
        while (it.hasNext()) {
            Boolean bool = (Boolean) it.next();
            if (bool.booleanValue()) {
                anyWaiting = true;
                break;
            }
        }
        MainActivity mainActivity = this.activity;
        // Example: with subscription 1 true and 2 false, a later false for 1 turns the total from
        // true to false and sends one event, while a repeated false sends nothing. Without a
        // channel, the value is stored but not sent.
        if (anyWaiting != mainActivity.callbacksRegistered) {
            mainActivity.callbacksRegistered = anyWaiting;
            MethodChannel messenger = mainActivity.dartEventListener;
            if (messenger != null) {
                messenger.invokeMethod("voicemailWaitingChanged", anyWaiting, null);
            }
        }
    }
}
