// Stand-ins for car-app's RemoteUtils replies (obfuscated j: b = success, f = failure) and the item
// they carry (d_2); car-app is Google Maven only.
package androidx.car.app.utils

import androidx.car.app.IOnDoneCallback

class d_2(@JvmField val name: String)

object j {
    @JvmStatic
    fun b(callback: IOnDoneCallback, callName: String, item: d_2) = callback.onSuccess(item)

    @JvmStatic
    fun f(callback: IOnDoneCallback, callName: String, error: Throwable) = callback.onFailure(error.message)
}
