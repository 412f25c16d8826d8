package app.dispatch;

import com.peldenex.peldenex_proto.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * MainActivity's method-channel handler: target is the MainActivity that answers the calls. The
 * library callbacks that shared this class are served by their own libraries.
 */
public final class TaggedDispatcher implements MethodChannel.MethodCallHandler {

    // Selects which behaviour the shared callback methods run.
    public final int kind;
    public final Object target;

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result resultHandler) {
        MainActivity.dispatchMethodCall((MainActivity) this.target, methodCall, resultHandler);
    }

    public TaggedDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
