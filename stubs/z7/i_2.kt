// Stand-in for a plugin's preferences store (obfuscated z7.i_2) used by a dead kind of
// app/semaphore/SingleArgInvoker: d is the key of the kept value, d(preferences, value) writes it.
package z7

class i_2 {
    companion object {
        @JvmField
        val d = "value"

        @JvmStatic
        fun d(preferences: r2.b_2, value: String) = preferences.e(d, value)
    }
}
