/*
 * Handles dialpad keys for CallActivity in one of three modes fixed at construction. Mode 0 sends
 * DTMF on the primary call, mode 1 types into the add-call buffer, and any other mode turns a '0'
 * key into '+'. Each mode mirrors the typed text in its display view.
 */
package app.telephony;

import android.os.Handler;
import android.os.Looper;
import android.telecom.Call;
import android.widget.TextView;

import com.peldenex.peldenex_proto.CallActivity;
import com.peldenex.peldenex_proto.R;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class DialpadKeyHandler implements Function1 {
  public final CallActivity callActivity;
  public final int mode;

  public DialpadKeyHandler(CallActivity callActivity, int mode) {
    this.mode = mode;
    this.callActivity = callActivity;
  }

  @Override
  public final Object invoke(Object p1) {
    switch (mode) {
      case 0: {
        char c = ((Character) p1).charValue();
        Call call = CallManager.getPrimaryCall();
        if (call != null) {
          call.playDtmfTone(c);
          // The tone on this same call is stopped 180 ms later on the main thread by a mode-0
          // CallActionRunnable.
          new Handler(Looper.getMainLooper())
              .postDelayed(new CallActionRunnable(call, 0), 180L);
        }
        // The digit is shown even when there is no primary call.
        TextView dtmfView = callActivity.findViewById(R.id.dtmfDisplay);
        dtmfView.setText(dtmfView.getText() + String.valueOf(c));
        return Unit.INSTANCE;
      }
      case 1: {
        char key = ((Character) p1).charValue();
        callActivity.dialBuffer.append(key);
        TextView display = callActivity.findViewById(R.id.addCallDisplay);
        if (display != null) {
          display.setText(callActivity.dialBuffer.toString());
        }
        return Unit.INSTANCE;
      }
      default: {
        char k = ((Character) p1).charValue();
        if (k == '0') {
          callActivity.dialBuffer.append('+');
          TextView disp = callActivity.findViewById(R.id.addCallDisplay);
          if (disp != null) {
            disp.setText(callActivity.dialBuffer.toString());
          }
          // Returns Boolean true when '0' became '+', and false for any other key, which then gets
          // no handling here.
          return true;
        }
        return false;
      }
    }
  }
}
