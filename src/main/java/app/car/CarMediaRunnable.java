package app.car;

import android.support.v4.media.session.j;

import androidx.lifecycle.y_2;

import media.BrowserServiceHost;
import media.BrowserServiceState;

import com.peldenex.peldenex_proto.car.CarMediaService;

/**
 * kind 0 and any unknown kind do the same thing. Only kind 1 refreshes the "f_vm" children.
 */
public final class CarMediaRunnable implements Runnable {
  public final int kind;
  public final CarMediaService service;

  public CarMediaRunnable(CarMediaService carMediaService, int i) {
    this.kind = i;
    this.service = carMediaService;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        {
          int i = CarMediaService.DEFAULT_FLAG;
          this.service.updatePlaybackState(7);
          return;
        }
      case 1:
        {
          int i2 = CarMediaService.DEFAULT_FLAG;
          j mediaSession = this.service.mediaSession;
          ((BrowserServiceHost) mediaSession.b).notifyChildrenChanged("f_vm");

          // The follow-up is posted to the state's handler, so it runs later on that handler's
          // thread rather than within this run.
          BrowserServiceState state = (BrowserServiceState) mediaSession.d;
          state.handler.post(new y_2(mediaSession, 3));
          return;
        }
      default:
        {
          int i3 = CarMediaService.DEFAULT_FLAG;
          this.service.updatePlaybackState(7);
          return;
        }
    }
  }
}
