/*
 * Handles the play or pause click for one voicemail by sending an intent to VoicemailPlayerService
 * through the application context. The playing flag, fixed when the listener is made, picks the
 * action: true sends VM_TOGGLE with no extras, and false sends VM_PLAY with the voicemail's id and
 * contact name.
 */
package app.car;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.car.app.model.OnClickListener;

import com.peldenex.peldenex_proto.car.VoicemailPlayerService;

/**
 * Clic « Écouter »/« Pause » : si le message est celui en cours, bascule la
 * lecture ; sinon démarre sa lecture dans {@link VoicemailPlayerService}.
 */
public final class VoicemailPlayClickListener implements OnClickListener {

    public final VmItem message;
    public final VoicemailPaneScreen screen;
    /**
     * Captured when the row is built, so a listener created while this message was current keeps
     * sending the toggle even if playback has changed since.
     */
    public final boolean playing;

    public VoicemailPlayClickListener(VmItem vmItem, boolean current, VoicemailPaneScreen voicemailPaneScreen) {
        this.message = vmItem;
        this.playing = current;
        this.screen = voicemailPaneScreen;
    }

    @Override
    public final void onClick() {
        VmItem vm = this.message;
        boolean isCurrent = this.playing;
        Context context = this.screen.p;
        long voicemailId = vm.vmId;
        Log.i("CarDiag", "vm: clic Ecouter/Pause id=" + voicemailId + " current=" + isCurrent);
        if (isCurrent) {
            PlaybackState state = CarStateHolder.state;
            context.getClass();
            Intent action = new Intent(context, VoicemailPlayerService.class).setAction("com.peldenex.peldenex_proto.VM_TOGGLE");
            action.getClass();
            context.getApplicationContext().startForegroundService(action);
            return;
        }
        PlaybackState state2 = CarStateHolder.state;
        context.getClass();
        String callerName = vm.contactName;
        Intent action2 = new Intent(context, VoicemailPlayerService.class);
        action2.setAction("com.peldenex.peldenex_proto.VM_PLAY");
        // The id goes in as a long extra under "id", and the contact name as a string extra under
        // "name".
        action2.putExtra("id", voicemailId);
        action2.putExtra("name", callerName);
        context.getApplicationContext().startForegroundService(action2);
    }
}
