/*
 * Closes the open DTMF keypad on the call screen when the user makes a fast downward fling, by
 * calling the activity's toggleDtmf.
 */
package app.telephony;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.peldenex.peldenex_proto.CallActivity;

/** Un glissement rapide vers le bas referme le clavier DTMF ouvert. */
public final class CallGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final CallActivity activity;

    public CallGestureListener(CallActivity callActivity) {
        super();
        this.activity = callActivity;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final boolean onDown(MotionEvent e) {
        e.getClass();
        // Returning true here is required for GestureDetector to go on and report the fling for
        // this gesture.
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final boolean onFling(
            MotionEvent e1,
            MotionEvent e2,
            float velocityX,
            float velocityY
    ) {
        e2.getClass();
        // A positive velocityY means a downward movement, in pixels per second. Slower flings, or
        // any fling while the keypad is closed, are not consumed.
        if (!(velocityY > 2000.0f) || !this.activity.dtmfOpen) {
            return false;
        }
        this.activity.toggleDtmf();
        return true;
    }
}
