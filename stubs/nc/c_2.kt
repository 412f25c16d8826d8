// Stand-in for a Kotlin "required value was null" thrower (obfuscated nc.c_2.f).
package nc

object c_2 {
    @JvmStatic fun f(message: String): Nothing = throw IllegalStateException(message)
}
