// kotlin.Unit under the R8 name (sa.n_2) that the dead app/semaphore classes return: a is
// Unit itself.
package sa

class n_2 private constructor() {
    companion object {
        @JvmField
        val a: Unit = Unit
    }
}
