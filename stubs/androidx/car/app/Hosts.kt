// Stand-ins for car-app's host binders (Google Maven only): IAppHost (invalidate asks the host to
// draw the screen again) and a call made on a host binder (obfuscated p_2, h dispatches it). The
// host is the car's head unit, which this machine does not have.
package androidx.car.app

import android.os.IInterface
import android.os.RemoteException

interface IAppHost : IInterface {
    @Throws(RemoteException::class)
    fun invalidate()
}

fun interface p_2 {
    @Throws(RemoteException::class)
    fun h(host: IInterface): Any?
}
