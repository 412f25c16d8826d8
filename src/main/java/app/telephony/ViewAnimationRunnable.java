package app.telephony;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.peldenex.peldenex_proto.CallActivity;

public final class ViewAnimationRunnable implements Runnable {
    public final int kind;
    public final View view;

    public ViewAnimationRunnable(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        View view = this.view;
        switch (kind) {
            case 0:
                // Slide the view in from below
                // Starts one view height below its place. The view must already be laid out, since
                // a zero height gives no visible slide.
                view.setTranslationY(view.getHeight());
                view.animate().translationY(0.0f).setDuration(200L).setInterpolator(new DecelerateInterpolator()).start();
                break;
            default:
                // Hide the view and reset its offset
                // 8 is GONE. Resetting the offset leaves the view ready for the next slide-in.
                view.setVisibility(8);
                view.setTranslationY(0.0f);
                break;
        }
    }
}
