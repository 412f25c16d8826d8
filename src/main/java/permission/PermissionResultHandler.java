package permission;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

import z8.a_2;

public final class PermissionResultHandler implements RequestPermissionsResultListener {
    public a_2 pendingRequest;
    public Activity activity;

    @Override
    public final boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1001 belongs here. Any other code returns false and the result is not
        // delivered.
        if (requestCode != 1001) {
            return false;
        }
        a_2 request = this.pendingRequest;
        if (request == null) {
            return false;
        }
        // An empty result array counts as denied. Only the first permission's result is read, and
        // 0 means granted.
        boolean granted = grantResults.length != 0 && grantResults[0] == 0;
        Boolean result = Boolean.valueOf(granted);
        request.a.a(result);
        // The pending request is cleared, so a repeated callback returns false instead of
        // delivering a second result.
        this.pendingRequest = null;
        return true;
    }
}
