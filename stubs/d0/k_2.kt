// Stand-ins for androidx.core helpers under obfuscated names: ContextCompat's colour-state-list
// lookup (d0.k_2.q) and a nearest-supported-value pick (d0.k_2.w).
package d0

import android.content.Context
import android.content.res.ColorStateList

object k_2 {
    @JvmStatic
    fun q(context: Context, resourceId: Int): ColorStateList? = context.getColorStateList(resourceId)

    /** The supported value nearest to the wanted one. */
    @JvmStatic
    fun w(values: IntArray, wanted: Int): Int = values.minByOrNull { Math.abs(it - wanted) } ?: wanted
}
