// Stand-in for Play services' Preconditions (checkNotEmpty) used by the dead firebase_core code.
package common

object Checks {
    @JvmStatic
    fun checkNotEmpty(value: String?, message: String): String {
        require(!value.isNullOrEmpty()) { message }
        return value
    }
}
