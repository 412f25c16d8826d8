/*
 * Runnable that acts on one Call according to its mode. It either stops a playing DTMF tone or
 * answers the call.
 */
package app.telephony;

import android.telecom.Call;
import android.util.Log;

import com.peldenex.peldenex_proto.InCallServiceImpl;

public final class CallActionRunnable implements Runnable {
  // 0 = stops the DTMF tone after it was played; otherwise answers the call (SOS)
  public final int mode;
  public final Call call;

  public CallActionRunnable(Call call, int mode) {
    this.mode = mode;
    this.call = call;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        call.stopDtmfTone();
        return;
      default:
        try {
          // Video state 0 answers audio-only. A thrown Exception is logged and swallowed.
          call.answer(0);
        } catch (Exception e) {
          Log.w("PhoneCRMcall", "d\u00e9croch\u00e9 SOS", e);
        }
        return;
    }
  }
}
