// A lambda (obfuscated f.e_2) that a dead kind of app/semaphore/SingleArgInvoker invokes.
package f

fun interface e_2 {
    fun invoke(): Any?
}
