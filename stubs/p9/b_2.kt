// Stand-in for a Dagger Provider (obfuscated p9.b_2), named by the dead app/adapter/DelegatingAdapter.
package p9

fun interface b_2 {
    fun get(): Any?
}
