/*
 * Acknowledges the first ackCount entries of a JSON-array queue stored under the key queue, for
 * MainActivity. Mode 0 uses MissedCallNotifier's preferences and mode 1 CarNoteQueue's encrypted
 * ones. invoke creates a fresh copy and runs its body at once. The body holds the lock of
 * MissedCallNotifier.INSTANCE or CarNoteQueue.instance while it reads, trims and commits the
 * queue.
 */
package app.telephony;

import android.content.Context;
import android.util.Log;

import app.car.CarNoteQueue;

import com.peldenex.peldenex_proto.MainActivity;

import kotlin.jvm.functions.Function1;
import android.content.SharedPreferences;
import org.json.JSONArray;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;

public final class QueueAckCoroutine extends SuspendLambda implements Function1<Object, Object> {
  public final MainActivity activity;
  public final int ackCount;
  // 0 = ackPendingCallLogEntries, 1 = ackPendingCarNotes
  public final int mode;

  public QueueAckCoroutine(MainActivity activity, int ackCount, Continuation completion, int mode) {
    super(1, completion);
    this.mode = mode;
    this.activity = activity;
    this.ackCount = ackCount;
  }

  @Override
  public final Continuation create(Continuation completion) {
    switch (mode) {
      case 0:
        return new QueueAckCoroutine(this.activity, this.ackCount, completion, 0);
      default:
        return new QueueAckCoroutine(this.activity, this.ackCount, completion, 1);
    }
  }

  @Override
  public final Object invoke(Object p1) {
    switch (mode) {
      case 0:
        ((QueueAckCoroutine) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
        return Boolean.TRUE;
      default:
        ((QueueAckCoroutine) create((Continuation) p1)).invokeSuspend(Unit.INSTANCE);
        return Boolean.TRUE;
    }
  }

  @Override
  public final Object invokeSuspend(Object result) {
    switch (mode) {
      case 0: {
        kotlin.ResultKt.throwOnFailure(result);
        MissedCallNotifier expected = MissedCallNotifier.INSTANCE;
        Context ctx = this.activity.getApplicationContext();
        int toAck = this.ackCount;
        // Holding this object's lock serializes the read, trim and commit against any other code
        // that synchronizes on the same instance.
        synchronized (expected) {
          // A count of zero or less leaves the queue untouched.
          if (toAck > 0) {
            try {
              SharedPreferences prefs = MissedCallNotifier.prefs(ctx);
              JSONArray queue;
              try {
                // Stored JSON that cannot be parsed counts as an empty queue, which any positive
                // count then clears.
                queue = new JSONArray(prefs.getString("queue", "[]"));
              } catch (Exception e) {
                queue = new JSONArray();
              }
              // Acknowledging at least the whole queue removes the key. Otherwise entries from
              // index ackCount onward are kept, so acking 3 of 5 keeps the last 2 in order.
              if (toAck >= queue.length()) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("queue");
                // commit writes synchronously, so the trimmed queue is stored before the lock is
                // released.
                editor.commit();
              } else {
                JSONArray remaining = new JSONArray();
                int length = queue.length();
                for (int i = toAck; i < length; i++) {
                  remaining.put(queue.get(i));
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("queue", remaining.toString());
                editor.commit();
              }
            } catch (Exception e) {
              // A failure is logged with the count and not rethrown, so the body still returns
              // true.
              Log.e("CallLogStore", "failed to ack " + toAck + " pending calls", e);
            }
          }
        }
        return true;
      }
      default: {
        kotlin.ResultKt.throwOnFailure(result);
        CarNoteQueue expected = CarNoteQueue.instance;
        Context ctx = this.activity.getApplicationContext();
        int toAck = this.ackCount;
        synchronized (expected) {
          if (toAck > 0) {
            try {
              // Same trimming as mode 0, but on CarNoteQueue's encrypted preferences.
              SharedPreferences prefs = CarNoteQueue.getEncryptedPrefs(ctx);
              JSONArray queue;
              try {
                queue = new JSONArray(prefs.getString("queue", "[]"));
              } catch (Exception e) {
                queue = new JSONArray();
              }
              if (toAck >= queue.length()) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("queue");
                editor.commit();
              } else {
                JSONArray remaining = new JSONArray();
                int length = queue.length();
                for (int i = toAck; i < length; i++) {
                  remaining.put(queue.get(i));
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("queue", remaining.toString());
                editor.commit();
              }
            } catch (Exception e) {
              Log.e("CarNoteQueue", "failed to ack " + toAck + " car notes", e);
            }
          }
        }
        return true;
      }
    }
  }
}
