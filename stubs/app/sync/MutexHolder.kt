// Stand-in for the holder of the mutex that the dead app/device/util/SuspendAction locks.
package app.sync

import kotlinx.coroutines.sync.Mutex

class MutexHolder(@JvmField val mutex: Mutex)
