// Stand-in for a produce-migrations function (obfuscated r7.a_2) used by dead DataStore code.
package r7

class a_2(private val body: (Any?) -> Any?) : (Any?) -> Any? {
    override fun invoke(context: Any?): Any? = body(context)
}
