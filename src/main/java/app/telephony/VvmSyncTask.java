/*
 * Fetches voicemails over IMAP through VoicemailUtils for one phone account, then writes a journal
 * entry of "sync_ok" or "sync_fail" under voicemailUid. On success a non-empty uid is added to
 * VvmService.syncedNumbers. The fetch blocks on the network, so run belongs off the main thread,
 * and the platform's VisualVoicemailTask is finished whatever the outcome.
 */
package app.telephony;

import android.content.Context;
import android.telecom.PhoneAccountHandle;
import android.telephony.VisualVoicemailService;
import android.util.Log;

import app.mail.VoicemailUtils;
import app.util.AppUtils;

import com.peldenex.peldenex_proto.VvmService;

public final class VvmSyncTask implements Runnable {
    public final Context ctx;
    public final PhoneAccountHandle account;
    public final String host;
    public final int port;
    public final String user;
    public final String pass;
    public final String voicemailUid;
    public final VisualVoicemailService.VisualVoicemailTask vvmTask;

    public VvmSyncTask(Context ctx, PhoneAccountHandle account, String host, int port,
                String user, String pass, String voicemailUid,
                VisualVoicemailService.VisualVoicemailTask vvmTask) {
        this.ctx = ctx;
        this.account = account;
        this.host = host;
        this.port = port;
        this.user = user;
        this.pass = pass;
        this.voicemailUid = voicemailUid;
        this.vvmTask = vvmTask;
    }

    @Override
    public void run() {
        try {
            VoicemailUtils.fetchVoicemailsOverCellular(
                ctx, account, host, port, user, pass);
            // An empty uid is not added to the set but is still journaled.
            if (voicemailUid.length() > 0) VvmService.syncedNumbers.add(voicemailUid);
            AppUtils.appendJournalEntry(ctx, voicemailUid, "sync_ok", "");
        } catch (Exception e) {
            Log.w("PeldeNex.Vvm", "IMAP sync failed: " + e.getMessage(), e);
            // A null exception message is journaled as an empty string.
            AppUtils.appendJournalEntry(ctx, voicemailUid, "sync_fail", e.getMessage() != null ? e.getMessage() : "");
        } finally {
            // finally releases the platform task after success and after failure alike.
            vvmTask.finish();
        }
    }
}
