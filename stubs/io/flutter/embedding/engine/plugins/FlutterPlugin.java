// Stand-in for the Flutter engine's plugin interface: a plugin is attached to and detached from an
// engine (used by the dead app.plugin.EnginePlugin).
package io.flutter.embedding.engine.plugins;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /**
     * Empty, while Flutter's binding carries context and messenger.
     */
    final class FlutterPluginBinding {
    }
}
