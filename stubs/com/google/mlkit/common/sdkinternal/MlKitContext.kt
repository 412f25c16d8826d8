// Stand-in for ML Kit's MlKitContext (Google Maven only): the application context of this process.
package com.google.mlkit.common.sdkinternal

import android.app.ActivityThread
import android.content.Context

class MlKitContext private constructor(val applicationContext: Context) {
    companion object {
        /**
         * Builds a new instance on each call, unlike ML Kit's shared instance, which throws if not
         * initialized.
         */
        @JvmStatic
        fun getInstance() = MlKitContext(ActivityThread.currentApplication())
    }
}
