// Stand-ins for firebase-messaging's RemoteMessage (as a parcelable bundle) and the plugin's
// message store, used by dead FCM code in app/task/ReceiverTask.kt.
package firebase

import android.os.Bundle
import android.os.Parcel

class RemoteMessageWrapper(@JvmField val data: Bundle) {
    /**
     * Gives the title text itself, not a RemoteMessage.Notification object.
     */
    fun getNotification(): Any? = data.getString("gcm.n.title")

    fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeBundle(data)
}

class MessageStore private constructor() {
    @JvmField
    val messages = ArrayList<RemoteMessageWrapper>()

    fun storeMessage(message: RemoteMessageWrapper) {
        messages.add(message)
    }

    companion object {
        private val instance = MessageStore()

        @JvmStatic
        fun getInstance() = instance
    }
}
