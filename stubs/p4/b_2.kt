// Stand-in for a javax.inject Provider (obfuscated p4.b_2), named by the dead app/adapter/DelegatingAdapter.
package p4

fun interface b_2 {
    fun get(): Any?
}
