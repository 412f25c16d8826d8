// Stand-in for a camera plugin's holder (obfuscated s9.t_2) whose p is the context.
package s9

import android.content.Context

class t_2(@JvmField val p: Context)
