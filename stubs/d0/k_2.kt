// Stand-in for androidx.core's ContextCompat colour-state-list lookup (obfuscated d0.k_2.q).
package d0

import android.content.Context
import android.content.res.ColorStateList

object k_2 {
    @JvmStatic
    fun q(context: Context, resourceId: Int): ColorStateList? = context.getColorStateList(resourceId)
}
