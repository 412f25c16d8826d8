// Stand-ins for the firebase_core Flutter plugin's pieces (the plugin, its Pigeon options, the init
// task and its result) used by dead code; Firebase cannot be had here.
package firebasecore

import android.content.Context
import firebaseapp.FirebaseAppInstance
import tasks.ResultCallback

class FirebaseBridge(@JvmField val context: Context) {
    companion object {
        @JvmField
        val instances = HashMap<String, String>()
    }
}

class OptionsSpec(
    @JvmField val apiKey: String?, @JvmField val appId: String?, @JvmField val gcmSenderId: String?,
    @JvmField val measurementId: String?, @JvmField val storageBucket: String?, @JvmField val databaseUrl: String?,
    @JvmField val projectId: String?, @JvmField val instanceAlias: String?
)

class InitResult(@JvmField val name: String)

class InitTask(private val bridge: FirebaseBridge, private val app: FirebaseAppInstance, private val result: ResultCallback) : Runnable {
    override fun run() = result.success(InitResult(app.name))
}
