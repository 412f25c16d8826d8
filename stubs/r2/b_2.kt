// Stand-in for DataStore's MutablePreferences (obfuscated r2.b_2; Google Maven only): e sets a key.
package r2

class b_2 {
    @JvmField
    val values = HashMap<Any, Any?>()

    fun e(key: Any, value: Any?) {
        values[key] = value
    }
}
