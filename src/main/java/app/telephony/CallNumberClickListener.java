/*
 * Handles a pick from a list dialog shown during a call. The picked entry is optionally swapped
 * for its cached form or its familiar form. The primary call is then rejected, the resulting text
 * is sent by SMS to the stored destination, and the activity closes.
 */
package app.telephony;

import android.content.DialogInterface;
import android.telecom.Call;

import com.peldenex.peldenex_proto.CallActivity;

import java.util.List;

public final class CallNumberClickListener implements DialogInterface.OnClickListener {
    public final List numbers;
    public final boolean useContactNames;
    public final CallActivity activity;
    public final String destination;

    public CallNumberClickListener(List list, boolean useContactNames, CallActivity callActivity, String destination) {
        this.numbers = list;
        this.useContactNames = useContactNames;
        this.activity = callActivity;
        this.destination = destination;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // which indexes the dialog's items, so this list must be in the same order the dialog
        // shows them.
        String str = (String) this.numbers.get(which);
        if (this.useContactNames) {
            String cached = (String) this.activity.cache.get(str);
            if (cached != null) {
                str = cached;
            } else {
                str = MissedCallNotifier.toFamiliarForm(str);
            }
        }
        Call call = CallManager.getPrimaryCall();
        if (call != null) {
            // Rejects without a reply message, since the text is sent separately just below.
            call.reject(false, null);
        }
        MissedCallNotifier.sendRejectSms(this.activity, this.destination, str);
        this.activity.finish();
    }
}
