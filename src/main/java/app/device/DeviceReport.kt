/*
 * Builds a flat map of device and app facts from Build and from the package manager's info for the
 * app's own package; the values are read afresh on each call and appVersion may be null.
 */
package app.device

import android.content.Context
import android.os.Build

/** The device's diagnostics for the app's support page: model, system and app versions. */
object DeviceReport {
    @JvmStatic
    fun collect(context: Context): Map<String, Any?> {
        val app = context.packageManager.getPackageInfo(context.packageName, 0)
        return mapOf(
            "manufacturer" to Build.MANUFACTURER,
            "model" to Build.MODEL,
            "sdk" to Build.VERSION.SDK_INT,
            "release" to Build.VERSION.RELEASE,
            "appVersion" to app.versionName,
        )
    }
}
