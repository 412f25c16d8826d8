// Stand-ins for androidx.core's LocaleListCompat (obfuscated c2.e_2) over the platform wrapper
// (c2.f_2), used by dead code in android/support/v4/media/a_2.kt.
package c2

import android.os.LocaleList

class f_2(@JvmField val locales: LocaleList)

class e_2(@JvmField val impl: f_2)
