/*
 * Holds one target object and an int selector so that many unrelated deferred actions can be
 * posted as a single Runnable type. These include draining Firebase background messages, running a
 * serial executor's queue, notifying media browser subscribers, rebuilding a toolbar menu,
 * auto-scrolling a list, ticking a call timer, watching a voice-note recording and a ringing call,
 * forcing a wake lock off and firing completion callbacks. run switches on p and casts q to the
 * type that case expects, so whoever creates the task must pair them correctly. Several cases
 * repost the same instance to a Handler or view, which turns it into a poll that lasts until its
 * own checks stop reposting. Case 16 drains messaging work through a(), which hands off to case 15
 * by posting a new TargetTask wrapping this one, while case 20 drives the executor loop in b().
 */
package app.task;

import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import androidx.lifecycle.c0_2;
import android.os.SystemClock;
import android.telecom.Call;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.peldenex.peldenex_proto.CallActivity;
import com.peldenex.peldenex_proto.MotoNoteService;
import com.peldenex.peldenex_proto.MotoRingService;
import com.peldenex.peldenex_proto.R;

import actionbar.ToolbarMenuHost;
import appstate.ContextHolder;
import autoscroll.ListAutoScroller;
import autoscroll.ScrollAnimator;
import browser.BrowserConnection;
import browser.BrowserService;
import client.ApiClient;
import client.BaseClient;
import connection.ApiManager;
import connection.ClientConnection;
import connection.ClientHandle;
import dispatch.DispatchTask;
import executor.ScheduledRunnable;
import executor.SerialExecutor;
import executor.WorkerState;
import future.PendingResolver;
import holder.MutexHolder;
import jobs.JobEngine;
import jobs.JobWork;
import jobs.QueuedWork;
import logging.LogUtil;
import media.SubscriptionEntry;
import menu.MenuModel;
import observer.ObserverHolder;
import prefs.EncryptedPrefsBuilder;
import queue.QueuedTask;
import rpc.CompletionCallback;
import rpc.CompletionListener;
import rpc.PendingRequest;
import session.SessionHolder;
import signout.SignOutTask;
import status.ConnectionStatus;
import app.telephony.CallManager;
import kotlin.text.StringsKt;
import viewcompat.ViewHelper;
import wakelock.WakeLockHolder;
import widget.DropDownList;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Runnable whose action on q is selected by p.
public final class TargetTask implements Runnable {
   /**
    * The target object; its real type depends on p, and run() casts it per case.
    */
   public final Object q;
   /**
    * p is final and read only by run(), so a reposted instance always repeats the same case.
    */
   public final int p;

   /**
    * kind picks the branch of run(): 0 to 23, and any other value reaches the default branch.
    */
   public TargetTask(Object target, int kind) {
      // Neither argument is checked here. A target whose type does not fit kind fails only when
      // run() reaches that case's cast.
      this.p = kind;
      this.q = target;
   }

   /**
    * Kind 7 reports a failure with status code 4 to the connection's listener.
    */
   public TargetTask(ClientConnection connection) {
      this.p = 7;
      // requireNonNull makes a null connection fail at construction instead of inside run().
      Objects.requireNonNull(connection);
      this.q = connection;
   }

   public TargetTask(ApiManager manager, QueuedTask task) {
      this.p = 8;
      // The manager is only checked for null, and q keeps the queued task.
      Objects.requireNonNull(manager);
      this.q = task;
   }

   // Handles queued messaging work items until none is left.
   private void a() {
      // Drains job work first, then the owner's Z list. When both are empty it posts kind 15 to
      // the handler and returns, so c() runs on the handler's thread.
      while (true) {
         // q must be an EncryptedPrefsBuilder whose service is the messaging a_2 owner. Both are
         // re-read on every pass, once per work item.
         io.flutter.plugins.firebase.messaging.a_2 owner =
                 (io.flutter.plugins.firebase.messaging.a_2) ((EncryptedPrefsBuilder) this.q).service;
         JobEngine engine = owner.p;
         QueuedWork work = null;
         // When the owner has no engine, only the Z list is drained.
         if (engine != null) {
            JobWorkItem item = null;
            // params is read under engine.lock. While it is null, no job work is taken.
            synchronized (engine.lock) {
               JobParameters params = engine.params;
               if (params != null) {
                  try {
                     // A SecurityException here is logged and treated as no item, so the loop
                     // falls back to the Z list.
                     item = params.dequeueWork();
                  } catch (SecurityException e) {
                     Log.e("JobServiceEngineImpl", "Failed to run mParams.dequeueWork()!", e);
                  }
               }
            }
            // A job work item takes priority, so Z entries are used only while the job hands out
            // nothing.
            if (item != null) {
               // The extras are read with the service's class loader so its own classes can be
               // unmarshalled from the intent.
               item.getIntent().setExtrasClassLoader(engine.service.getClassLoader());
               work = new JobWork(engine, item);
            }
         }

         // Z is shared with other threads, so the size check and the removal happen under one
         // lock.
         if (work == null) {
            synchronized (owner.Z) {
               if (owner.Z.size() > 0) {
                  // remove(0) takes the oldest entry, so Z is worked first in, first out.
                  work = (QueuedWork) owner.Z.remove(0);
               }
            }
         }

         EncryptedPrefsBuilder processor = (EncryptedPrefsBuilder) this.q;
         if (work == null) {
            ((Handler) processor.handler).post(new TargetTask(this, 15));
            return;
         }

         io.flutter.plugins.firebase.messaging.a_2 service =
                 (io.flutter.plugins.firebase.messaging.a_2) processor.service;
         // The intent is read from whichever kind of work was dequeued, job item or Z entry.
         Intent intent = work.getIntent();
         Context context = (FlutterFirebaseMessagingBackgroundService) service;
         // A stored handle of 0 means no Dart handler was registered. The message is then logged
         // and dropped, but it is still completed below.
         if (ContextHolder.context.getSharedPreferences("io.flutter.firebase.messaging.callback", 0)
                 .getLong("callback_handle", 0L) != 0L) {
            List pending = FlutterFirebaseMessagingBackgroundService.d0;
            boolean started;
            // The started check and the add share one lock, so a message can't slip between the
            // check and the start of the service and be lost.
            synchronized (pending) {
               started = ((AtomicBoolean) FlutterFirebaseMessagingBackgroundService.e0.p).get();
               if (!started) {
                  Log.i("FLTFireMsgService", "Service has not yet started, messages will be queued.");
                  pending.add(intent);
               }
            }
            if (started) {
               // Blocks this worker until the main-thread dispatch counts the latch down, so
               // messages reach Dart one at a time and in order.
               CountDownLatch latch = new CountDownLatch(1);
               // The posted task runs on the main looper while this thread waits, so a() must not
               // run on the main thread. There the await would block the very looper that has to
               // count the latch down.
               new Handler(context.getMainLooper()).post(new DispatchTask(27, intent, latch));
               try {
                  latch.await();
               } catch (InterruptedException e) {
                  // On interrupt the wait ends early and the work is still completed.
                  Log.i("FLTFireMsgService", "Exception waiting to execute Dart callback", e);
               }
            }
         } else {
            Log.w("FLTFireMsgService",
                    "A background message could not be handled in Dart as no onBackgroundMessage handler has been registered.");
         }
         // Every dequeued item is completed, whether it was delivered, queued or dropped.
         work.complete();
      }
   }

   // Runs queued tasks until the queue is empty, restoring the interrupt flag afterwards.
   public void b() {
      // Only the first pass claims the executor. If another worker is already RUNNING, this one
      // returns without taking a task.
      boolean markedRunning = false;
      boolean interrupted = false;
      try {
         while (true) {
            ArrayDeque queue = ((SerialExecutor) this.q).queue;
            Runnable task;
            synchronized (queue) {
               if (!markedRunning) {
                  SerialExecutor executor = (SerialExecutor) this.q;
                  if (executor.state == WorkerState.RUNNING) {
                     // A worker that finds RUNNING returns without touching runCount, so only the
                     // claiming worker counts.
                     return;
                  }
                  // runCount rises once each time a worker claims the executor, not once per task.
                  // For example, a worker that drains five tasks adds 1.
                  executor.runCount += 1L;
                  executor.state = WorkerState.RUNNING;
                  markedRunning = true;
               }
               // Polling and the switch to IDLE happen under the queue lock, so a submitter sees
               // either a queued task or an idle executor, never a lost wakeup.
               task = (Runnable) ((SerialExecutor) this.q).queue.poll();
               if (task == null) {
                  ((SerialExecutor) this.q).state = WorkerState.IDLE;
                  return;
               }
            }

            // Clears any interrupt before each task so it doesn't leak into the next one. The
            // flags are collected and restored in the finally block.
            interrupted |= Thread.interrupted();
            try {
               // A RuntimeException from a task is logged and the loop moves on to the next task.
               // An Error escapes through the finally block to case 20 of run().
               task.run();
            } catch (RuntimeException e) {
               LogUtil.warn("SequentialExecutor", "Exception while executing runnable " + task, e);
            }
         }
      } finally {
         if (interrupted) {
            Thread.currentThread().interrupt();
         }
      }
   }

   /**
    * Each case casts q when it uses it, so a target that does not match p throws
    * ClassCastException at that case's first cast.
    */
   @Override
   public final void run() {
      switch (this.p) {
      case 0: {
         Object pending;
         // Takes f and resets it to k under lock a, then calls l outside the lock.
         synchronized (((c0_2) this.q).a) {
            pending = ((c0_2) this.q).f;
            ((c0_2) this.q).f = c0_2.k;
         }

         ((c0_2) this.q).l(pending);
         break;
      }
      case 1: {
         IOException timeout = new IOException("TIMEOUT");
         // Logs only when fail returns true.
         if (((PendingRequest) this.q).fail(timeout)) {
            Log.w("Rpc", "No response");
         }
         break;
      }
      case 2: {
         BrowserConnection connection = (BrowserConnection) this.q;
         // connections is keyed by the binder of the callbacks' messenger, so the entry is removed
         // by that binder rather than by the connection object.
         connection.service.connections.remove(((Messenger) connection.callbacks.messenger).getBinder());
         break;
      }
      case 3: {
         android.support.v4.media.session.j session = (android.support.v4.media.session.j) this.q;
         BrowserService browser = (BrowserService) session.d;
         BrowserService target = (BrowserService) session.d;
         // Walks every connection and calls deliverChildren once per f_vm subscription entry,
         // passing that entry's own options.
         Iterator binders = browser.connections.keySet().iterator();

         while (binders.hasNext()) {
            IBinder binder = (IBinder) binders.next();
            BrowserConnection connection = (BrowserConnection) target.connections.get(binder);
            // Connections without an f_vm subscription list are skipped.
            List subscriptions = (List) connection.subscriptions.get("f_vm");
            if (subscriptions != null) {
               Iterator entries = subscriptions.iterator();

               while (entries.hasNext()) {
                  SubscriptionEntry entry = (SubscriptionEntry) entries.next();
                  Bundle options = (Bundle) entry.options;
                  int page;
                  // A missing options bundle is handled like missing paging keys: both give -1,
                  // which means no paging.
                  if (options == null) {
                     page = -1;
                  } else {
                     page = options.getInt("android.media.browse.extra.PAGE", -1);
                  }

                  int pageSize;
                  if (options == null) {
                     pageSize = -1;
                  } else {
                     pageSize = options.getInt("android.media.browse.extra.PAGE_SIZE", -1);
                  }

                  int fromIndex;
                  int toIndex;
                  // Example: page 2 with page size 10 gives indices 20 to 29. Without paging
                  // options the range is 0 to Integer.MAX_VALUE.
                  if (page != -1 && pageSize != -1) {
                     fromIndex = page * pageSize;
                     toIndex = fromIndex + pageSize - 1;
                  } else {
                     fromIndex = 0;
                     toIndex = Integer.MAX_VALUE;
                  }

                  // Only toIndex can fail this test. For example, page 0 with page size 0 gives
                  // toIndex -1, so that entry receives nothing.
                  if (Integer.MAX_VALUE >= fromIndex && toIndex >= 0) {
                     target.deliverChildren("f_vm", connection, (Bundle) entry.options);
                  }
               }
            }
         }
         break;
      }
      case 4:
         ((ObserverHolder) this.q).observer.onEvent();
         break;
      case 5:
         ((ClientHandle) this.q).process();
         break;
      case 6: {
         ApiClient client = ((ClientHandle) ((SignOutTask) this.q).handle).client;
         // The reason text starts with the client's fully qualified runtime class name, followed
         // by the fixed sign-out phrase.
         String name = client.getClass().getName();
         ((BaseClient) client).disconnect(name.concat(" disconnecting because it was signed out."));
         break;
      }
      case 7: {
         // The status carries only the code 4, and its other two fields are null.
         ConnectionStatus status = new ConnectionStatus(4, null, null);
         ((ClientConnection) this.q).listener.reportFailure(status);
         break;
      }
      case 8:
         throw null;
      case 9: {
         BottomSheetBehavior behavior = (BottomSheetBehavior) ((MutexHolder) this.q).target;
         int state = behavior.i;
         // Resets i to 0 only when it equals 2.
         if (state == 2 && state != 0) {
            behavior.i = 0;
         }
         break;
      }
      case 10: {
         ToolbarMenuHost host = (ToolbarMenuHost) this.q;
         // The callback is used without a null check, so a null callback fails after the menu has
         // been cleared.
         Window.Callback callback = host.windowCallback;
         Menu menu = host.getMenu();
         MenuModel model;
         // Only a MenuModel can suspend updates, so any other Menu is rebuilt without suspension.
         if (menu instanceof MenuModel) {
            model = (MenuModel) menu;
         } else {
            model = null;
         }

         if (model != null) {
            // Updates are suspended while the menu is cleared and rebuilt. The finally block
            // resumes them even if a callback throws.
            model.suspendUpdates();
         }

         try {
            // The menu is cleared first so onCreatePanelMenu starts from empty. onPreparePanel
            // runs only if creation returned true, since || stops at the first false.
            menu.clear();
            // If either callback returns false, the menu is left empty.
            if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
               menu.clear();
            }
         } finally {
            if (model != null) {
               model.resumeUpdates();
            }
         }
         break;
      }
      case 11: {
         ListAutoScroller scroller = (ListAutoScroller) this.q;
         DropDownList list = scroller.target;
         ScrollAnimator animator = scroller.animator;
         // Once animating is false the task stops reposting, which ends the per-frame loop. Each
         // stop path below clears animating before breaking.
         if (!scroller.animating) {
            break;
         }

         // The first frame after a reset stamps the start time, so the ramp begins now.
         if (scroller.needsReset) {
            scroller.needsReset = false;
            long now = AnimationUtils.currentAnimationTimeMillis();
            animator.startTime = now;
            // A stopTime of -1 means no stop has been requested, so the ramp-down check below
            // cannot fire until stopTime is set to a positive time.
            animator.stopTime = -1L;
            animator.lastTime = now;
            animator.stopValue = 0.5F;
         }

         // Stops once the ramp-down after stopTime has fully passed.
         if (animator.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > animator.stopTime + animator.rampDownDuration) {
            scroller.animating = false;
            break;
         }

         // shouldAnimate is checked every frame, so the loop ends as soon as it returns false.
         if (!scroller.shouldAnimate()) {
            scroller.animating = false;
            break;
         }

         // Sends one ACTION_CANCEL (3) so the list drops its pending touch handling before
         // scrolling it.
         if (scroller.needsCancel) {
            scroller.needsCancel = false;
            long uptime = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(uptime, uptime, 3, 0.0F, 0.0F, 0);
            list.onTouchEvent(cancel);
            cancel.recycle();
         }

         // A lastTime of 0 means start() was never called on the animator.
         if (animator.lastTime != 0L) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            float value = animator.getValueAt(now);
            // lastTime advances every frame, so elapsed is the time since the previous frame, not
            // since the start.
            long elapsed = now - animator.lastTime;
            animator.lastTime = now;
            // 4v(1-v) peaks at 1 when v is 0.5. Example: 16 ms at v 0.5 with velocity 2 scrolls 32
            // px.
            int delta = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * animator.targetVelocityY);
            // The int cast truncates toward zero, so a short frame at low speed scrolls nothing.
            // For example, 5 ms at factor 1 with velocity 0.1 gives 0.5, which becomes 0.
            scroller.listView.scrollListBy(delta);
            WeakHashMap animatorMap = ViewHelper.animatorMap;
            // Re-posts itself each animation frame until one of the stop checks breaks out.
            list.postOnAnimation(this);
            break;
         }

         throw new IllegalStateException("Cannot compute scroll delta before calling start()");
      }
      case 12: {
         CallActivity activity = (CallActivity) this.q;
         // The timer follows only the primary call.
         Call call = CallManager.getPrimaryCall();
         long connectTime = 0L;
         if (call != null) {
            Call.Details details = call.getDetails();
            if (details != null) {
               connectTime = details.getConnectTimeMillis();
            }
         }

         // timer and pill are used without null checks, so both views must exist in the activity's
         // layout. Only the compact timer is optional.
         TextView timer = (TextView) activity.findViewById(R.id.callTimer);
         View pill = activity.findViewById(R.id.callTimerPill);
         // A missing call, missing details or a connect time of 0 hides the pill (8 is GONE).
         if (connectTime <= 0L) {
            timer.setText("");
            pill.setVisibility(8);
         } else {
            // Whole seconds since connect, truncated by integer division, so 1999 ms counts as 1
            // second.
            long elapsed = (System.currentTimeMillis() - connectTime) / 1000L;
            long seconds;
            // A wall clock set before the connect time would give a negative value, so it is
            // clamped to 0.
            if (elapsed < 0L) {
               seconds = 0L;
            } else {
               seconds = elapsed;
            }

            Locale locale = Locale.getDefault();
            // Minutes are not wrapped into hours, so 3725 seconds shows 62:05.
            Object[] parts = new Object[]{seconds / 60L, seconds % 60L};
            // Example: 125 seconds shows "02:05".
            timer.setText(String.format(locale, "%02d:%02d", Arrays.copyOf(parts, 2)));
            pill.setVisibility(0);
            TextView compactTimer = (TextView) activity.findViewById(R.id.compactTimer);
            if (compactTimer != null) {
               compactTimer.setText(timer.getText());
            }
         }

         // Reschedules every second unconditionally, so it keeps ticking until the callback is
         // removed from mainHandler.
         activity.mainHandler.postDelayed(this, 1000L);
         break;
      }
      case 13: {
         MotoNoteService service = (MotoNoteService) this.q;
         // With no recorder the task neither stops anything nor reposts, so the poll ends.
         MediaRecorder recorder = service.mediaRecorder;
         if (recorder != null) {
            long now = System.currentTimeMillis();
            int amplitude = 0;
            try {
               // If this throws, the sample counts as silence.
               amplitude = recorder.getMaxAmplitude();
            } catch (Exception ignored) {
            }

            // Amplitude above 800 counts as sound. Sound later than 600 ms after start marks audio
            // as routed.
            if (amplitude > 800) {
               // stopTimeMillis is stamped at every loud sample, so it holds the time of the last
               // sound, and sinceSound below is the current stretch of silence.
               service.stopTimeMillis = now;
               if (now - service.startTimeMillis > 600L) {
                  service.audioRouted = true;
               }
            }

            long sinceStart = now - service.startTimeMillis;
            long sinceSound = now - service.stopTimeMillis;
            // Finished at 120 s in every case. Earlier, it finishes only once audio is routed, at
            // least 2 s have passed and 3.5 s have gone by without sound.
            boolean finished = !(sinceStart < 120000L
                    && (!service.audioRouted || sinceStart < 2000L || sinceSound < 3500L));

            // Example: with audio routed, 10 s since start and the last sound 4 s ago, silence is
            // 4000 ms, over 3500, so recording finishes.
            if (finished) {
               MediaRecorder active = service.mediaRecorder;
               if (active != null) {
                  // The field is cleared before stopping so a later run can't stop or release the
                  // same recorder twice.
                  service.mediaRecorder = null;
                  boolean stopped;
                  try {
                     active.stop();
                     stopped = true;
                  } catch (Exception e) {
                     stopped = false;
                  } finally {
                     // release runs whether or not stop succeeded.
                     active.release();
                  }

                  // lastTarget is the path whose size is checked below. File.length returns 0 for
                  // a missing file, so a missing recording is discarded.
                  String audioPath = service.lastTarget;
                  // A note is kept only if the recorder stopped cleanly, audio was routed and the
                  // file exceeds 1024 bytes. Otherwise the file is deleted and the service shuts
                  // down.
                  if (stopped && service.audioRouted && audioPath != null && new File(audioPath).length() > 1024L) {
                     try {
                        // Appends to the stored JSON outbox, which starts as an empty array.
                        JSONArray outbox = new JSONArray(service.getSharedPreferences("moto_mode", 0)
                                .getString("outbox", "[]"));
                        JSONObject note = new JSONObject();
                        // The note id is the save time in milliseconds, as a string.
                        note.put("id", String.valueOf(System.currentTimeMillis()));
                        note.put("number", service.phoneNumber);
                        note.put("name", service.contactName);
                        note.put("lineKey", service.lineKey);
                        note.put("audioPath", audioPath);
                        outbox.put(note);
                        service.getSharedPreferences("moto_mode", 0).edit()
                                .putString("outbox", outbox.toString()).apply();
                     } catch (JSONException e) {
                        // A JSON failure is rethrown unchecked, so it escapes run() before the
                        // pending note keys are cleared and before anything is spoken.
                        throw sneakyThrow(e);
                     }
                     // The pending note keys are removed only once the note is in the outbox.
                     service.getSharedPreferences("pending_actions", 0).edit().remove("note_number")
                             .remove("note_name").remove("note_draft").remove("note_line").apply();
                     String localeTag = service.getSharedPreferences("FlutterSharedPreferences", 0)
                             .getString("flutter.app_locale", null);
                     Locale locale = null;
                     // The spoken confirmation uses the app locale stored by Flutter, falling back
                     // to the service's own configuration.
                     if (localeTag != null && !StringsKt.isBlank(localeTag)) {
                        locale = new Locale(localeTag);
                     }

                     Context context;
                     if (locale == null) {
                        context = service;
                     } else {
                        // A copy of the current configuration is changed, so the service's own
                        // configuration keeps its locale.
                        Configuration configuration = new Configuration(service.getResources().getConfiguration());
                        configuration.setLocale(locale);
                        context = service.createConfigurationContext(configuration);
                     }

                     String message = context.getString(R.string.moto_note_saved);
                     service.speakText(message, "saved");
                  } else {
                     if (audioPath != null) {
                        try {
                           // The result of delete is ignored and any Throwable is swallowed, so
                           // shutdown always follows.
                           new File(audioPath).delete();
                        } catch (Throwable ignored) {
                        }
                     }

                     // Only the discard path shuts the service down here. The saved path ends
                     // after speaking.
                     service.shutdown(true);
                  }
               }
            } else {
               // Polls again in 400 ms while recording continues.
               service.handler.postDelayed(this, 400L);
            }
         }
         break;
      }
      case 14: {
         // A stopped service neither finishes again nor reposts, so setting stopped ends the poll
         // without removing the callback.
         MotoRingService ringService = (MotoRingService) this.q;
         // Polls every 400 ms while a call is ringing, and finishes once none is found.
         if (!ringService.stopped) {
            Call ringingCall = CallManager.findRingingCall();
            if (ringingCall == null) {
               ringService.finish();
            } else {
               ringService.mainHandler.postDelayed(this, 400L);
            }
         }
         break;
      }
      case 15:
         ((io.flutter.plugins.firebase.messaging.a_2) ((EncryptedPrefsBuilder) ((TargetTask) this.q).q).service).c();
         break;
      case 16:
         // Runs the drain loop on the thread executing this task. Unless an exception escapes
         // first, it always ends by posting case 15 to the builder's handler.
         a();
         break;
      case 17:
         ((DropDownList) this.q).hoverRunnable = null;
         ((DropDownList) this.q).drawableStateChanged();
         break;
      case 18:
         ((Toolbar) this.q).u();
         break;
      case 19: {
         SessionHolder holder = (SessionHolder) this.q;
         ScheduledRunnable task = (ScheduledRunnable) holder.task;
         // getAndSet(null) lets only the first caller remove the scheduled callback.
         if (task.delegate.getAndSet(null) != null) {
            ((Handler) holder.handler).removeCallbacks(task);
         }
         break;
      }
      case 20:
         try {
            b();
            return;
         } catch (Error e) {
            // An Error from the drain resets the state to IDLE under the queue lock, so a later
            // submit can start a new worker. The Error is then rethrown.
            synchronized (((SerialExecutor) this.q).queue) {
               ((SerialExecutor) this.q).state = WorkerState.IDLE;
            }
            throw e;
         }
      case 21:
         ((com.google.common.util.concurrent.d_2) this.q).cancel(true);
         break;
      case 22: {
         PendingResolver resolver = (PendingResolver) this.q;
         resolver.result = null;
         resolver.listener = null;
         break;
      }
      case 23: {
         WakeLockHolder wakeLock = (WakeLockHolder) this.q;
         // Holding wakeLock.lock keeps the held check, the release and the forced release from
         // interleaving with other code that locks it.
         synchronized (wakeLock.lock) {
            // Releases once. Only if the lock is still held is count set to 1 and the release
            // forced.
            if (wakeLock.isHeld()) {
               StringBuilder message = new StringBuilder();
               message.append(wakeLock.tag);
               message.append(" ** IS FORCE-RELEASED ON TIMEOUT **");
               Log.e("WakeLock", message.toString());
               wakeLock.release();
               if (wakeLock.isHeld()) {
                  wakeLock.count = 1;
                  wakeLock.forceRelease();
               }
            }
         }
         break;
      }
      default: {
         // Any p outside 0 to 23, including negatives, ends up here, so q must then be a
         // CompletionListener.
         CompletionListener listener = (CompletionListener) this.q;
         // The callback is read and invoked under listener.lock. A null callback does nothing.
         synchronized (listener.lock) {
            CompletionCallback callback = (CompletionCallback) listener.callback;
            if (callback != null) {
               callback.onComplete();
            }
         }
         break;
      }
      }
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site, so no throws clause is needed, yet the
      // original JSONException is thrown unchanged. The RuntimeException return type only lets
      // callers write throw.
      throw (T) thrown;
   }
}
