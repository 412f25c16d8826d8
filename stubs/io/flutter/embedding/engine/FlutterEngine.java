// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine): no Dart VM and no
// renderer, only the messenger that the app's channels live on.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
