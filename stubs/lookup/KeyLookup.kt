// Stand-in for a key registry read by a dead kind of app/camera/pipeline/SessionWorkLambda: the
// value registered under a key, or null.
package lookup

class KeyLookup {
    private val values = HashMap<String, Any?>()

    fun find(key: String): Any? = values[key]

    companion object {
        @JvmField
        val instance = KeyLookup()
    }
}
