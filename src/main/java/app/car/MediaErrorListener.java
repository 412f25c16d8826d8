/*
 * MediaPlayer error listener whose kind picks the target. Kind 0 updates a CarMediaService's
 * playback state with 7, kind 1 logs and stops a VoicemailPlayerService, and any other kind
 * reports the error through an AudioPlayerWrapper's event sink.
 */
package app.car;

import android.media.MediaPlayer;
import android.util.Log;

import channel.EventSink;
import events.EventHandler;
import player.AudioPlayerWrapper;

import com.peldenex.peldenex_proto.car.CarMediaService;
import com.peldenex.peldenex_proto.car.VoicemailPlayerService;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
  public final int kind;
  public final Object target;

  public MediaErrorListener(Object obj, int i) {
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
    int i3 = this.kind;
    Object obj = this.target;
    switch (i3) {
      case 0:
        CarMediaService carMediaService = (CarMediaService) obj;

        carMediaService.updatePlaybackState(7);
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
      case 1:
        VoicemailPlayerService voicemailPlayerService = (VoicemailPlayerService) obj;

        String str = "vm: erreur MediaPlayer what=" + i + " extra=" + i2;
        Log.w("CarDiag", str);
        voicemailPlayerService.stopPlayback();
        return true;
      default:
        AudioPlayerWrapper player = (AudioPlayerWrapper) obj;
        EventHandler eventHandler = player.eventHandler;
        // Both codes become names. For example, what 1 with extra -1004 gives "MEDIA_ERROR_UNKNOWN
        // {what:1}" and "MEDIA_ERROR_IO", and an unlisted extra such as 5 gives
        // "MEDIA_ERROR_UNKNOWN {extra:5}".
        String str2 = i != 100 ? "MEDIA_ERROR_UNKNOWN {what:" + i + "}" : "MEDIA_ERROR_SERVER_DIED";
        String formatUnknown = i2 != Integer.MIN_VALUE ? i2 != -1010 ? i2 != -1007 ? i2 != -1004 ? i2 != -110 ? "MEDIA_ERROR_UNKNOWN {extra:" + i2 + "}" : "MEDIA_ERROR_TIMED_OUT" : "MEDIA_ERROR_IO" : "MEDIA_ERROR_MALFORMED" : "MEDIA_ERROR_UNSUPPORTED" : "MEDIA_ERROR_SYSTEM";
        // Only a MEDIA_ERROR_SYSTEM extra on an unprepared player is reported as a failed source,
        // with both names joined. Otherwise prepared is cleared and the two names are sent
        // separately; a null sink sends nothing.
        if (player.prepared || !formatUnknown.equals("MEDIA_ERROR_SYSTEM")) {
          player.setPrepared(false);
          EventSink sink = (EventSink) eventHandler.eventSink;
          if (sink != null) {
            sink.error("AndroidAudioError", str2, formatUnknown);
          }
        } else {
          String str4 = str2 + ", " + formatUnknown;
          EventSink sourceSink = (EventSink) eventHandler.eventSink;
          if (sourceSink != null) {
            sourceSink.error("AndroidAudioError", "Failed to set source. For troubleshooting, see: https://github.com/bluefireteam/audioplayers/blob/main/troubleshooting.md", str4);
          }
        }
        // Returning false lets MediaPlayer go on to call the completion listener.
        return false;
    }
  }
}
