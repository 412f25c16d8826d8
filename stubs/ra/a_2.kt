// Stand-in for a Dagger Provider of a Context (obfuscated ra.a_2), named by the dead app/adapter/DelegatingAdapter.
package ra

fun interface a_2 {
    fun get(): Any?
}
