// Stand-in for a library session holder that runs one request, and holds a scheduled task and its
// handler (dead code in the R8 bags).
package session

import surface.RequestHolder

class SessionHolder {
    @JvmField
    val handled = ArrayList<Any?>()
    @JvmField
    var task: Any? = null
    @JvmField
    var handler: Any? = null

    fun run(request: RequestHolder, entry: Map.Entry<*, *>) {
        handled.add(request.value)
    }
}
