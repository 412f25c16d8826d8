// Stand-in for the Flutter engine's DartExecutor (io.flutter.embedding.engine.dart). No Dart code runs
// here: it keeps each channel's handler so that the host can call the app as Dart would
// (dispatch), and keeps the calls that the app makes to Dart, in order, in sent.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<MethodCall> sent = new ArrayList<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback) {
        sent.add(call);
        // Every call is answered at once with notImplemented, which Flutter does only when Dart
        // has no handler for the channel; there, real replies arrive later.
        if (callback != null) {
            callback.notImplemented();
        }
    }

    /** Calls the app on a channel as Dart would; false when the channel has no handler. */
    public boolean dispatch(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(call, result);
        return true;
    }
}
