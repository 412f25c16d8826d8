// Stand-in for the Flutter engine's JNI bridge: no engine runs here, so the decoded image header is
// not reported anywhere (used by the dead image.HeaderDecodedListener).
package io.flutter.embedding.engine

object FlutterJNI {
    @JvmStatic
    fun b(imageTarget: Long, width: Int, height: Int) {
    }
}
