// Stand-in for the Flutter engine's PlatformViewsController2 (obfuscated j: c0 the platform views
// by id, i0 the ids being disposed), named by the dead app/adapter/DelegatingAdapter.
package io.flutter.plugin.platform

import android.util.SparseArray

class j {
    @JvmField
    val c0 = SparseArray<Any?>()

    @JvmField
    val i0 = HashSet<Int>()
}
