/*
 * Runnable that makes one fixed call on a CarMediaService. Kind 1 notifies that the children of
 * "f_vm" changed. Kind 0, and any other kind, updates the playback state with 7.
 */
package app.car;




import com.peldenex.peldenex_proto.car.CarMediaService;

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
          this.service.updatePlaybackState(7);
          return;
        }
      case 1:
        {
          this.service.notifyChildrenChanged("f_vm");
          return;
        }
      default:
        {
          this.service.updatePlaybackState(7);
          return;
        }
    }
  }
}
