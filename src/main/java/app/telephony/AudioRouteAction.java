/*
 * Switches the live call's audio route through the InCallService held in CallManager.service,
 * doing nothing while that field is null.
 */
package app.telephony;

import android.telecom.InCallService;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class AudioRouteAction implements Function0 {
  public final int route;

  public AudioRouteAction(int route) {
    this.route = route;
  }

  @Override
  public final Object invoke() {
    InCallService service = CallManager.service;
    if (service != null) {
      service.setAudioRoute(this.route);
    }
    return Unit.INSTANCE;
  }
}
