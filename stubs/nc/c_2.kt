// Stand-in for a Kotlin "required value was null" thrower (obfuscated nc.c_2.f) and Dagger's null
// check of a provided value (s).
package nc

object c_2 {
    @JvmStatic fun f(message: String): Nothing = throw IllegalStateException(message)

    /** A null from a non-null provider (Dagger's checkNotNullFromProvides). */
    @JvmStatic fun s(message: String): Nothing = throw NullPointerException(message)
}
