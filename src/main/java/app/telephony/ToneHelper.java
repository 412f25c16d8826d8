/*
 * Plays tones off the calling thread by queuing tasks on one background thread. playStartTone
 * submits BackgroundTaskRunnable with code 6 and playStopTone submits it with code 5. The shared
 * toneGenerator field is static.
 */
package app.telephony;

import android.media.ToneGenerator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ToneHelper {

        public static final ExecutorService executor;

        public static ToneGenerator toneGenerator;

        static {
            // With a single thread, queued tone tasks run one at a time in submission order, and
            // execute never blocks the caller.
            ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
            executor = newSingleThreadExecutor;
        }

    public static void playStartTone() {
        BackgroundTaskRunnable task = new BackgroundTaskRunnable(6);
        executor.execute(task);
    }

    public static void playStopTone() {
        BackgroundTaskRunnable task = new BackgroundTaskRunnable(5);
        executor.execute(task);
    }
}
