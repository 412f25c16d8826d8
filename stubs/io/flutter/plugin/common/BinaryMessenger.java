// Stand-in for the Flutter engine's BinaryMessenger (io.flutter.plugin.common), which cannot be had
// here: no Dart VM runs, so messages are method calls handed on as they are, with no codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets where the calls that Dart makes on a channel arrive; null clears it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from the app to Dart on a channel. */
    void invokeMethod(String channel, MethodCall call, MethodChannel.Result callback);
}
