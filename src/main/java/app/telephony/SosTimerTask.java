/*
 * Self-reposting tasks on the SOS service's handler. Kind 0 requests a position fix with a
 * SosServiceAction that sends an update, then reposts itself after intervalMillis. Any other kind
 * runs checkCall every 5 seconds. Reposting is unconditional, so each loop continues until this
 * runnable is removed from the handler.
 */
package app.telephony;

import android.util.Log;

import com.peldenex.peldenex_proto.SosService;

/** Tâches périodiques du service SOS : position à intervalle réglé, vérification toutes les 5 s. */
public final class SosTimerTask implements Runnable {

    public final int kind;

    public final SosService service;

    public SosTimerTask(SosService sosService, int i) {
        this.kind = i;
        this.service = sosService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SosService sosService = this.service;
                SosServiceAction action = new SosServiceAction(sosService, 1);
                Object obj = SosService.sosSuffixes;
                sosService.fixPosition(action);
                // The delay starts when this run ends, not when the fix completes.
                sosService.handler.postDelayed(this, sosService.intervalMillis);
                break;
            default:
                SosService service = this.service;
                try {
                    // A failed check is logged, so the repost below still happens and checking
                    // continues.
                    SosService.checkCall(service);
                } catch (Exception e) {
                    Log.w("SosService", "tick", e);
                }
                service.handler.postDelayed(this, 5000L);
                break;
        }
    }
}
