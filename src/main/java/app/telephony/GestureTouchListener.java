/*
 * Forwards each touch event on a view to a gesture detector, whose answer decides whether the
 * event is consumed. Before that, it triggers performClick when the finger lifts.
 */
package app.telephony;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.peldenex.peldenex_proto.CallActivity;

public final class GestureTouchListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;

    public GestureTouchListener(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Finger lifted: report a click for accessibility
        if (motionEvent.getActionMasked() == 1) {
            view.performClick();
        }
        return this.gestureDetector.onTouchEvent(motionEvent);
    }
}
