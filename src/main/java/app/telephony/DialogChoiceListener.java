/*
 * Handles a choice in one of two call-screen dialogs, selected by kind. Kind 0 treats data as a
 * list of CallOption and passes the tapped entry to confirmVideoCall. Any other kind treats data
 * as a single CallOption and ends the current call unless the activity is in preview. It then
 * schedules a TaskRunner with that option on the main thread 600 ms later and closes the activity.
 */
package app.telephony;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.peldenex.peldenex_proto.CallActivity;

import java.util.List;

import app.tasks.TaskRunner;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final CallActivity activity;
    public final Object data;

    public DialogChoiceListener(CallActivity callActivity, Object data, int kind) {
        this.kind = kind;
        this.activity = callActivity;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        Object obj = this.data;
        CallActivity callActivity = this.activity;
        switch (kind) {
            case 0:
                List options = (List) obj;
                callActivity.confirmVideoCall((CallOption) options.get(which));
                break;
            default:
                CallOption videoOption = (CallOption) obj;
                if (!callActivity.preview) {
                    CallManager.hangUp();
                }
                // The task gets the application context because it runs after this activity has
                // already finished.
                Context applicationContext = callActivity.getApplicationContext();
                Handler handler = new Handler(Looper.getMainLooper());
                TaskRunner task = new TaskRunner(23, applicationContext, videoOption);
                handler.postDelayed(task, 600L);
                callActivity.finish();
                break;
        }
    }
}
