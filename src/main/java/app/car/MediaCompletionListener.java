/*
 * Completion listener shared by two kinds of owner, chosen by kind. Kind 0 stops a
 * VoicemailPlayerService, and any other kind treats the target as an AudioPlayerWrapper.
 */
package app.car;

import android.media.MediaPlayer;

import audio.ReleaseMode;
import player.AudioPlayerWrapper;

import com.peldenex.peldenex_proto.car.VoicemailPlayerService;

import java.util.HashMap;

public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
  public final int kind;
  public final Object target;

  public MediaCompletionListener(Object obj, int i) {
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final void onCompletion(MediaPlayer mediaPlayer) {
    int i = this.kind;
    Object obj = this.target;
    switch (i) {
      case 0:
        {
          VoicemailPlayerService voicemailPlayerService = (VoicemailPlayerService) obj;

          voicemailPlayerService.stopPlayback();
          return;
        }
      default:
        {
          AudioPlayerWrapper player = (AudioPlayerWrapper) obj;
          // Only a player whose release mode is not LOOP is stopped; the audio.onComplete event
          // with an empty map is sent either way.
          if (player.releaseMode != ReleaseMode.LOOP) {
            player.stop();
          }
          player.eventHandler.sendEvent("audio.onComplete", new HashMap<>());
          return;
        }
    }
  }
}
