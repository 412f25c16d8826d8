/*
 * A Kotlin one-argument callback tied to the main activity, whose flag chooses how the argument is
 * handled. Flag 0 casts it to a List and flag 2 (the default) casts it to a String; both pass it
 * to a TaskRunner on the UI thread. Flag 1 forwards a String to Dart as an nfcWriteResult event.
 */
package app.telephony;

import com.peldenex.peldenex_proto.MainActivity;

import kotlin.Unit;
import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.functions.Function1;
import app.tasks.TaskRunner;

import java.util.List;

public final class MainActivityCallback implements Function1 {
    public final int flag;
    public final MainActivity activity;

    public MainActivityCallback(MainActivity mainActivity, int i) {
        this.flag = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.flag) {
            case 0: {
                List list = (List) obj;
                // The argument must be a List, or the cast throws ClassCastException; TaskRunner
                // mode 24 receives it on the UI thread.
                this.activity.runOnUiThread(new TaskRunner(24, this.activity, list));
                return unit;
            }
            case 1: {
                String str = (String) obj;
                MethodChannel dartEventListener = this.activity.dartEventListener;
                if (dartEventListener != null) {
                    // This call runs on the calling thread, unlike the other two cases, and is
                    // skipped while the channel is null.
                    dartEventListener.invokeMethod("nfcWriteResult", str, null);
                }
                return unit;
            }
            default: {
                String str2 = (String) obj;
                // The argument must be a String; it is handled by TaskRunner mode 25.
                this.activity.runOnUiThread(new TaskRunner(25, this.activity, str2));
                return unit;
            }
        }
    }
}
