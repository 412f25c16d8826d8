/*
 * A Runnable tied to the main activity, whose flag picks its job. Flag 0 runs
 * AppHelper.syncContactsIfEnabled with the application context. Any other flag sends
 * MainActivity.isCallActive() to Dart as a callStateChanged event.
 */
package app.telephony;

import android.content.Context;

import com.peldenex.peldenex_proto.MainActivity;

import io.flutter.plugin.common.MethodChannel;
import app.util2.AppHelper;

public final class MainActivityTask implements Runnable {
    public final int flag;
    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity, int i) {
        this.flag = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.flag) {
            case 0: {
                Context applicationContext = this.activity.getApplicationContext();
                // The application context is passed rather than the activity itself.
                AppHelper.syncContactsIfEnabled(applicationContext);
                return;
            }
            default: {
                MethodChannel dartEventListener = this.activity.dartEventListener;
                if (dartEventListener != null) {
                    // The call state is read when the task runs, not when it is created, so Dart
                    // gets the value current at that moment.
                    dartEventListener.invokeMethod("callStateChanged", MainActivity.isCallActive(), null);
                }
                return;
            }
        }
    }
}
