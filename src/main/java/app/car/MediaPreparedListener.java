/*
 * Once preparation finishes, publishes the entry's metadata with the player's duration, starts
 * playback and sets playback state 3. For a TOUR entry with a non-blank number, it also stores the
 * entry id in pendingLabel and the elapsed-realtime clock in lastSeekPosition.
 */
package app.car;

import android.media.MediaPlayer;
import android.os.SystemClock;

import kotlin.text.StringsKt;

import com.peldenex.peldenex_proto.car.CarMediaService;

public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {
  public final CarMediaService service;
  public final MediaEntry item;

  public MediaPreparedListener(CarMediaService carMediaService, MediaEntry tourItem) {
    this.service = carMediaService;
    this.item = tourItem;
  }

  @Override
  public final void onPrepared(MediaPlayer mediaPlayer) {

    long duration = mediaPlayer.getDuration();
    CarMediaService carMediaService = this.service;
    MediaEntry item = this.item;
    carMediaService.updateMetadata(item, duration);

    mediaPlayer.start();
    carMediaService.updatePlaybackState(3);

    if (item.kind == CarScreenKind.TOUR && !StringsKt.isBlank(item.number)) {
      carMediaService.pendingLabel = item.id;

      carMediaService.lastSeekPosition = SystemClock.elapsedRealtime();
    }
  }
}
