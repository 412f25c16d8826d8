/*
 * A dialog cancel listener that closes the missed-SMS picker activity.
 */
package app.telephony;

import android.content.DialogInterface;

import com.peldenex.peldenex_proto.MissedSmsPickerActivity;

public final class MissedSmsCancelListener implements DialogInterface.OnCancelListener {
    public final MissedSmsPickerActivity activity;

    public MissedSmsCancelListener(MissedSmsPickerActivity missedSmsPickerActivity) {
        this.activity = missedSmsPickerActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Finishing on cancel means dismissing the dialog also ends the activity.
        this.activity.finish();
    }
}
