// Stand-in for Flutter's PluginRegistry listeners: a plugin told the result of a permission request
// (used by the dead permission.PermissionResultHandler).
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
