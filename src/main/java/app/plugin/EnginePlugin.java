/*
 * Registers with the Flutter engine as a plugin, but both attach and detach callbacks do nothing.
 */
package app.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class EnginePlugin
implements FlutterPlugin {
    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    }
}
