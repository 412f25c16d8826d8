// Stand-in for androidx.core's Consumer (obfuscated f2.a_2), named by the dead app/adapter/DelegatingAdapter.
package f2

fun interface a_2 {
    fun accept(value: Any?)
}
