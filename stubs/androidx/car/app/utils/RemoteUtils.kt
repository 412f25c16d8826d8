// Stand-ins for car-app's RemoteUtils replies (obfuscated j: b and g = success, f = failure), the
// item they carry (d_2) and the transport task a_2; car-app is Google Maven only.
package androidx.car.app.utils

import androidx.car.app.IOnDoneCallback

class d_2(@JvmField val name: String) {
    /** Runs the host call; the stand-in returns the item itself. */
    fun b(): Any? = this
}

object j {
    @JvmStatic
    fun b(callback: IOnDoneCallback, callName: String, item: d_2) = callback.onSuccess(item)

    @JvmStatic
    fun g(callback: IOnDoneCallback, callName: String, response: Any?) = callback.onSuccess(response)

    @JvmStatic
    fun f(callback: IOnDoneCallback, callName: String, error: Throwable) = callback.onFailure(error.message)
}

class a_2(@JvmField val runtime: Any?, @JvmField val context: Any?, @JvmField val event: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {}
}
