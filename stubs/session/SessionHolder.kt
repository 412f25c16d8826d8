// Stand-in for a library session holder that runs one request (dead code in the R8 bags).
package session

import surface.RequestHolder

class SessionHolder {
    @JvmField
    val handled = ArrayList<Any?>()

    fun run(request: RequestHolder, entry: Map.Entry<*, *>) {
        handled.add(request.value)
    }
}
