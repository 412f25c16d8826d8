/*
 * Runs a broadcast receiver's work off the main thread and finishes its PendingResult. Kind 0 runs
 * the missed-call repeat reminder tick, and any other kind refreshes voicemail. Both paths call
 * finish in a finally block.
 */
package app.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import com.peldenex.peldenex_proto.MissedReminderReceiver;
import com.peldenex.peldenex_proto.VoicemailReceiver;

import app.callutil.VoicemailHelper;

/** Travail d'un récepteur hors du thread principal ; termine toujours le PendingResult. */
public final class ReceiverFinishTask implements Runnable {

    public final int kind;

    public final Context context;

    public final BroadcastReceiver.PendingResult pendingResult;

    public ReceiverFinishTask(Context context, BroadcastReceiver.PendingResult pendingResult, int i) {
        this.kind = i;
        this.context = context;
        this.pendingResult = pendingResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        BroadcastReceiver.PendingResult pendingResult = this.pendingResult;
        Context context = this.context;
        switch (i) {
            case 0:
                // A reminder failure is logged and not rethrown.
                try {
                    try {
                        MissedCallNotifier.notifierFallback.repeatReminderTick(context);
                    } catch (Exception e) {
                        Log.w("PeldeNex.Missed", "rappel " +
                                "insistant impossible", e);
                    }
                    return;
                } finally {
                    // finish tells the system the broadcast is handled. Until it is called, the
                    // receiver's process is held for the broadcast.
                    pendingResult.finish();
                }
            default:
                // An exception from refresh propagates out of run, but finish still runs first.
                try {
                    VoicemailHelper.refresh(context);
                    return;
                } finally {
                    pendingResult.finish();
                }
        }
    }
}
