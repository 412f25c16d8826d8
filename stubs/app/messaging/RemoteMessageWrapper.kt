// Stand-in for firebase-messaging's RemoteMessage that app.io.SqlOperation reads and builds;
// Firebase cannot be had here. It reads the message's bundle as the library does.
package app.messaging

import android.net.Uri
import android.os.Bundle

class RemoteMessageWrapper(@JvmField val bundle: Bundle) {
    fun getMessageId(): String? = bundle.getString("google.message_id") ?: bundle.getString("message_id")

    fun getData(): Map<String, String> {
        val data = HashMap<String, String>()
        for (key in bundle.keySet()) {
            val value = bundle.get(key)
            if (value is String && !key.startsWith("google.") && key != "from" && key != "message_type" && key != "collapse_key") {
                data[key] = value
            }
        }
        return data
    }

    fun getNotification(): Notification? = if (bundle.getString("gcm.n.title") != null || bundle.getString("gcm.n.body") != null) Notification(bundle) else null

    class Notification(bundle: Bundle) {
        val title: String? = bundle.getString("gcm.n.title")
        val titleLocKey: String? = bundle.getString("gcm.n.title_loc_key")
        val titleLocArgs: Array<String>? = null
        val body: String? = bundle.getString("gcm.n.body")
        val bodyLocKey: String? = bundle.getString("gcm.n.body_loc_key")
        val bodyLocArgs: Array<String>? = null
        val channelId: String? = bundle.getString("gcm.n.android_channel_id")
        val clickAction: String? = bundle.getString("gcm.n.click_action")
        val color: String? = bundle.getString("gcm.n.color")
        val icon: String? = bundle.getString("gcm.n.icon")
        val imageUrl: String? = bundle.getString("gcm.n.image")
        val link: Uri? = bundle.getString("gcm.n.link")?.let { Uri.parse(it) }
        val count: Int? = bundle.getString("gcm.n.notification_count")?.toIntOrNull()
        val priority: Int? = bundle.getString("gcm.n.notification_priority")?.toIntOrNull()
        val sound: String? = bundle.getString("gcm.n.sound2") ?: bundle.getString("gcm.n.sound")
        val ticker: String? = bundle.getString("gcm.n.ticker")
        val visibility: Int? = bundle.getString("gcm.n.visibility")?.toIntOrNull()
        val tag: String? = bundle.getString("gcm.n.tag")
    }
}
