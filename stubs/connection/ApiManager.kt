// Stand-ins for Play services' API manager, client connection and handle (invented names), used by
// dead library code in src/main/java/app/task/TargetTask.java; Play services cannot be had here.
package connection

import client.ApiClient
import status.ConnectionStatus

class ApiManager

class ClientConnection(@JvmField val listener: Listener) {
    fun interface Listener {
        fun reportFailure(status: ConnectionStatus)
    }
}

abstract class ClientHandle(@JvmField val client: ApiClient) {
    abstract fun process()
}
