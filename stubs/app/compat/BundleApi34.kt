// Stand-in for androidx.core's BundleCompat API-34 helper: the platform's typed getParcelable.
package app.compat

import android.os.Bundle

object BundleApi34 {
    @JvmStatic
    fun getParcelable(bundle: Bundle, key: String, clazz: Class<*>): Any? = bundle.getParcelable(key, clazz)
}
