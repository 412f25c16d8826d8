// Stand-in for Flutter's MethodCall under the obfuscated name (ea.o_2: a(key) = argument, b =
// arguments) used by the dead record-plugin code in android/support/v4/media/a_2.kt.
package ea

class o_2(@JvmField val method: String, @JvmField val b: Any?) {
    /**
     * Gives null when the arguments are not a map; Flutter's MethodCall.argument throws
     * ClassCastException.
     */
    fun a(key: String): Any? = (b as? Map<*, *>)?.get(key)
}
