/*
 * Passes each window-insets dispatch to CallActivity.applyInsets for the stored activity and
 * returns the same insets object it received.
 */
package app.telephony;

import android.view.View;
import android.view.WindowInsets;

import com.peldenex.peldenex_proto.CallActivity;

public final class CallWindowInsetsListener implements View.OnApplyWindowInsetsListener {
  public final CallActivity activity;

  public CallWindowInsetsListener(CallActivity activity) {
    this.activity = activity;
  }

  @Override
  public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
    CallActivity.applyInsets(activity, v, insets);
    return insets;
  }
}
