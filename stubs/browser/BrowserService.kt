// Stand-ins for media-compat's browser service and its connection record (invented names
// BrowserService, BrowserConnection), used by dead library code in src/main/java/app/task/TargetTask.java; media-compat cannot be had here.
package browser

import android.os.Bundle
import android.os.IBinder
import android.os.Messenger

abstract class BrowserService {
    @JvmField val connections = HashMap<IBinder, BrowserConnection>()

    abstract fun deliverChildren(parentId: String, connection: BrowserConnection, options: Bundle?)
}

class BrowserConnection(@JvmField val service: BrowserService, @JvmField val callbacks: Callbacks) {
    @JvmField val subscriptions = HashMap<String, List<Any?>>()

    class Callbacks(@JvmField val messenger: Messenger)
}
