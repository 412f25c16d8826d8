// Stand-ins for DataStore's SharedPreferences migration (R8 names p2.d_2, p2.b_2) read by a dead
// kind of app/camera/pipeline/SessionWorkLambda: the preferences, the keys to move and the file.
package p2

import android.content.Context

class d_2(
    @JvmField val c: Context?,
    @JvmField val d: String,
    @JvmField val e: Lazy<Any>,
    @JvmField val f: MutableSet<Any?>?,
)

object b_2 {
    /** Deletes the named SharedPreferences file. */
    @JvmStatic
    fun a(context: Context, name: String) = context.deleteSharedPreferences(name)
}
