// Stand-in for the kotlinx.coroutines file facade that declares lockWithoutOwner, the function that
// the dead app/device/util/LockWithoutOwnerRef refers to.
package app.device.util

import kotlinx.coroutines.sync.Mutex

object MutexLocks {
    suspend fun lockWithoutOwner(mutex: Mutex) = mutex.lock(null)
}
