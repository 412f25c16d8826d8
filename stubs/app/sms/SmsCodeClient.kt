// Stand-in for the Play services SMS Retriever client (SmsRetrieverClient) and its feature
// descriptor. Play services are not on this machine: the client starts nothing, so no
// SMS_RETRIEVED broadcast ever comes from it.
package app.sms

import android.content.Context
import app.api.ClientOptions
import app.api.ClientSettings
import app.apicall.SmsApiFeature
import app.codec.TaskBuilder

class SmsCodeClient(
    @JvmField val context: Context,
    @JvmField val api: Any,
    @JvmField val options: ClientOptions,
    @JvmField val settings: ClientSettings
) {
    /** Runs a call of the given kind (1 = write); the stand-in only keeps the last one. */
    fun execute(kind: Int, call: TaskBuilder.Call) {
        lastCall = call
    }

    @JvmField
    var lastCall: TaskBuilder.Call? = null
}

object SmsFeatureHolder {
    @JvmField
    val feature = SmsApiFeature("sms_retrieve", 1L)
}
