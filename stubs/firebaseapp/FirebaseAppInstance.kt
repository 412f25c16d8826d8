// Stand-ins for Firebase's FirebaseApp and FirebaseOptions used by dead firebase_core code;
// Firebase cannot be had here.
package firebaseapp

import android.content.Context

class AppOptions(
    @JvmField val applicationId: String?, @JvmField val apiKey: String?, @JvmField val gcmSenderId: String?,
    @JvmField val gaTrackingId: String?, @JvmField val storageBucket: String?, @JvmField val databaseUrl: String?,
    @JvmField val reserved: String?, @JvmField val projectId: String?
)

class FirebaseAppInstance private constructor(@JvmField val name: String, @JvmField val options: AppOptions) {
    companion object {
        /**
         * Unlike FirebaseApp.initializeApp, registers nothing and accepts a name twice.
         */
        @JvmStatic
        fun create(context: Context, name: String, options: AppOptions) = FirebaseAppInstance(name, options)
    }
}
