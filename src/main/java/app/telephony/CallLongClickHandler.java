package app.telephony;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenex.peldenex_proto.CallActivity;
import com.peldenex.peldenex_proto.R;

// Appui long pour l'écran d'appel. Cible : la CallActivity (mode 0), un LinearLayout (mode 1)
// ou, sinon, une vue dont l'affichage DTMF est effacé.
public final class CallLongClickHandler implements View.OnLongClickListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public CallLongClickHandler(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }


    @Override
    public final boolean onLongClick(View view) {
        // Mode 0 opens the audio route picker and mode 1 forwards to the layout's own long click,
        // returning its result. Any other mode clears the DTMF display.
        if (mode != 0) {
            if (mode != 1) {
                ((TextView) ((View) target).findViewById(R.id.dtmfDisplay)).setText("");
                return true;
            }
            return ((LinearLayout) target).performLongClick();
        }
        ((CallActivity) target).showAudioRoutePicker();
        return true;
    }
}
