package app.car;

import android.media.MediaPlayer;

import kotlin.collections.CollectionsKt;

import com.peldenex.peldenex_proto.car.CarMediaService;

import java.util.Iterator;

/**
 * Fin de lecture : pour les modes d'ordinal 0, 1 et 3, enchaîne sur l'élément
 * suivant de la file s'il existe, sinon remet la lecture à zéro ; pour le
 * mode d'ordinal 2, remet directement la lecture à zéro.
 */
public final class NextTrackCompletionListener implements MediaPlayer.OnCompletionListener {
  public final CarMediaService service;
  public final MediaEntry track;

  public NextTrackCompletionListener(CarMediaService self, MediaEntry track) {
    this.service = self;
    this.track = track;
  }

  @Override
  public final void onCompletion(MediaPlayer mediaPlayer) {

    MediaEntry item = this.track;
    CarMediaService service = this.service;

    switch (item.kind.ordinal()) {
      case 0:
      case 1:
      case 3:
        int i2 = 0;
        // Finds the finished item by id. i2 ends as -1 when the item is no longer in the queue.
        Iterator iterator = service.queue.iterator();
        while (true) {
          if (!iterator.hasNext()) {
            i2 = -1;
            break;
          }

          if (((MediaEntry) iterator.next()).id.equals(item.id)) {
            break;
          }
          i2++;

        }

        MediaEntry element = (MediaEntry) CollectionsKt.getOrNull(service.queue, i2 + 1);

        // The i2 >= 0 test matters here. A missing item makes the lookup above fetch index 0,
        // which would otherwise replay the head of the queue.
        if (i2 >= 0 && element != null) {
          service.playItem(element);
        } else {
          service.resetPlayback();
        }
        return;
      case 2:
        service.resetPlayback();
        return;
      default:
        // Reached for any ordinal above 3.
        throw new kotlin.NoWhenBranchMatchedException();
    }
  }
}
