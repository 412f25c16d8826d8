// Stand-in for kotlin-stdlib's internal MapBuilder (obfuscated ua.c_2) that buildReadOnly in
// app/mail/VoicemailUtils.kt freezes: i() checks it is still writable, X marks it read-only, q is
// its size and Y the empty instance.
package ua

class c_2 : HashMap<Any?, Any?>() {
    @JvmField
    var X = false
    val q: Int get() = size

    fun i() {
        check(!X)
    }

    companion object {
        @JvmField
        val Y = c_2().also { it.X = true }
    }
}
