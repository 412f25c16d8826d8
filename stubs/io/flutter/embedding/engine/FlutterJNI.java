// Stand-in for the Flutter engine's JNI bridge: no engine runs here, so the decoded image header is
// not reported anywhere (used by the dead image.HeaderDecodedListener).
package io.flutter.embedding.engine;

public final class FlutterJNI {
    public static void b(long imageTarget, int width, int height) {
    }
}
