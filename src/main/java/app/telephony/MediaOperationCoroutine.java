/*
 * Runs one of five content-provider jobs on a record id for MainActivity, selected by mode. It can
 * copy a gallery image to the cache, delete a calendar event, copy voicemail audio to the cache,
 * delete a voicemail, or mark one read. invoke builds a fresh copy through create and calls
 * invokeSuspend directly, and no branch suspends, so the result comes back from the first call.
 * The copy jobs return an absolute file path or null, and the others return a Boolean.
 */
package app.telephony;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.VoicemailContract;
import android.util.Log;

import com.peldenex.peldenex_proto.MainActivity;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public final class MediaOperationCoroutine extends SuspendLambda implements Function1<Object, Object> {
  public final MainActivity activity;
  public final long recordId;
  // 0 = getGalleryFullImagePath, 1 = deleteCalendarEntry,
  // 2 = getVoicemailAudioPath,    3 = deleteVoicemail,
  // 4 = markVoicemailRead
  public final int mode;

  public MediaOperationCoroutine(int mode, long recordId, MainActivity activity, Continuation completion) {
    super(1, completion);
    this.mode = mode;
    this.activity = activity;
    this.recordId = recordId;
  }

  /**
   * Each mode copies itself with the same id and activity. Any mode above 3 is created as mode 4.
   */
  @Override
  public final Continuation create(Continuation completion) {
    switch (mode) {
      case 0:
        return new MediaOperationCoroutine(0, recordId, activity, completion);
      case 1:
        return new MediaOperationCoroutine(1, recordId, activity, completion);
      case 2:
        return new MediaOperationCoroutine(2, recordId, activity, completion);
      case 3:
        return new MediaOperationCoroutine(3, recordId, activity, completion);
      default:
        return new MediaOperationCoroutine(4, recordId, activity, completion);
    }
  }

  /**
   * Every branch does the same: the Continuation argument becomes the completion of the new
   * instance.
   */
  @Override
  public final Object invoke(Object p1) {
    switch (mode) {
      case 0:
        return ((MediaOperationCoroutine) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
      case 1:
        return ((MediaOperationCoroutine) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
      case 2:
        return ((MediaOperationCoroutine) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
      case 3:
        return ((MediaOperationCoroutine) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
      default:
        return ((MediaOperationCoroutine) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
    }
  }

  @Override
  public final Object invokeSuspend(Object result) {
    boolean succeeded;
    switch (mode) {
      case 0: {
        // throwOnFailure rethrows if the result holds a failure. With the Unit that invoke passes,
        // it returns normally.
        kotlin.ResultKt.throwOnFailure(result);
        List excludedAlbums = GalleryFaceDb.excludedAlbumKeywords;
        Context ctx = this.activity.getApplicationContext();
        File outDir = new File(ctx.getCacheDir(), "gallery_full");
        outDir.mkdirs();
        // The image is cached as <id>.jpg, so id 42 becomes gallery_full/42.jpg. A repeat call
        // overwrites the same file.
        File outFile = new File(outDir, this.recordId + ".jpg");
        try {
          Uri uri = ContentUris.withAppendedId(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.recordId);
          InputStream in = ctx.getContentResolver().openInputStream(uri);
          // A null stream from the resolver ends the job with null before any copy.
          if (in == null) {
            return null;
          }
          // Both streams are closed the way Kotlin's use {} does it
          try {
            FileOutputStream out = new FileOutputStream(outFile);
            try {
              // Copies with an 8192-byte buffer. A copy error closes the output through
              // closeFinally and propagates, and the input is then closed the same way.
              kotlin.io.ByteStreamsKt.copyTo(in, out, 8192);
            } catch (Throwable copyError) {
              try {
                throw copyError;
              } finally {
                kotlin.io.CloseableKt.closeFinally(out, copyError);
              }
            }
            out.close();
          } catch (Throwable writeError) {
            try {
              throw writeError;
            } finally {
              kotlin.io.CloseableKt.closeFinally(in, writeError);
            }
          }
          in.close();
          return outFile.getAbsolutePath();
        } catch (Throwable e) {
          Log.w("GalleryFaces", "fullImage " + this.recordId + ": " + e);
          return null;
        }
      }
      case 1: {
        kotlin.ResultKt.throwOnFailure(result);
        succeeded = false;
        try {
          Uri uri = ContentUris.withAppendedId(
              android.provider.CalendarContract.Events.CONTENT_URI, this.recordId);
          // delete returns the number of rows removed, and only a count above zero reports true.
          // An exception is logged and leaves false.
          if (this.activity.getContentResolver().delete(uri, null, null) > 0) {
            succeeded = true;
          }
        } catch (Exception e) {
          Log.w("PeldeNex", "deleteCalendarEntry failed: " + e.getMessage());
        }
        return succeeded;
      }
      case 2: {
        kotlin.ResultKt.throwOnFailure(result);
        // The voicemail jobs run only when the app is the default dialer and the id is positive.
        // Otherwise they return null or false without touching the provider.
        if (!this.activity.isDefaultDialer() || this.recordId <= 0) {
          return null;
        }
        Uri uri = ContentUris.withAppendedId(
            VoicemailContract.Voicemails.CONTENT_URI, this.recordId);
        String mime = this.activity.getContentResolver().getType(uri);
        String ext;
        // The extension follows the reported MIME type. For example, audio/mp4 for id 7 gives
        // vm_7.m4a, while a null or unlisted type falls back to amr.
        if (mime == null) {
          ext = "amr";
        } else {
          switch (mime) {
            case "audio/aac": case "audio/m4a": case "audio/mp4":
              ext = "m4a"; break;
            case "audio/3gpp":
              ext = "3gp"; break;
            case "audio/mpeg":
              ext = "mp3"; break;
            default:
              ext = "amr";
          }
        }
        File out = new File(this.activity.getCacheDir(), "vm_" + this.recordId + "." + ext);
        try {
          InputStream in =
              this.activity.getContentResolver().openInputStream(uri);
          if (in == null) {
            return null;
          }
          try {
            FileOutputStream fileOutputStream = new FileOutputStream(out);
            try {
              kotlin.io.ByteStreamsKt.copyTo(in, fileOutputStream, 8192);
            } catch (Throwable copyError) {
              try {
                throw copyError;
              } finally {
                kotlin.io.CloseableKt.closeFinally(fileOutputStream, copyError);
              }
            }
            fileOutputStream.close();
          } catch (Throwable writeError) {
            try {
              throw writeError;
            } finally {
              kotlin.io.CloseableKt.closeFinally(in, writeError);
            }
          }
          in.close();
          return out.getAbsolutePath();
        } catch (Exception e) {
          return null;
        }
      }
      case 3: {
        kotlin.ResultKt.throwOnFailure(result);
        if (!this.activity.isDefaultDialer() || this.recordId <= 0) {
          return false;
        }
        Uri uri = ContentUris.withAppendedId(
            VoicemailContract.Voicemails.CONTENT_URI, this.recordId);
        // There is no try here, so a provider exception propagates out of the coroutine. The
        // result is true only when at least one row was deleted.
        int deleted = this.activity.getContentResolver().delete(uri, null, null);
        return deleted > 0;
      }
      default: {
        kotlin.ResultKt.throwOnFailure(result);
        if (!this.activity.isDefaultDialer() || this.recordId <= 0) {
          return false;
        }
        Uri uri = ContentUris.withAppendedId(
            VoicemailContract.Voicemails.CONTENT_URI, this.recordId);
        ContentValues cv = new ContentValues();
        // Sets IS_READ to 1. The result is true only when the update touched at least one row.
        cv.put(VoicemailContract.Voicemails.IS_READ, 1);
        int updated = this.activity.getContentResolver().update(uri, cv, null, null);
        return updated > 0;
      }
    }
  }
}
