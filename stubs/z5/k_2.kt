// Stand-in for Play services' TaskCompletionSource (obfuscated z5.k_2, its task a) that
// app/mail/VoicemailUtils.kt completes; Play services cannot run here.
package z5

class k_2 {
    @JvmField
    val a = Task()

    /**
     * Overwrites any earlier outcome, while Play services throws if the task already completed.
     */
    fun c(e: Exception) {
        a.error = e
    }

    class Task {
        @JvmField
        var result: Any? = null
        @JvmField
        var error: Exception? = null

        fun o(value: Any?) {
            result = value
        }
    }
}
