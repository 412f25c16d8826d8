// Stand-in for car-app's IConstraintHost binder (Google Maven only): the head unit's limit for a
// kind of content.
package androidx.car.app.constraints

import android.os.IInterface
import android.os.RemoteException

interface IConstraintHost : IInterface {
    @Throws(RemoteException::class)
    fun getContentLimit(contentLimitType: Int): Int
}
