// Stand-ins for Tink's key internals under the R8 names that the dead
// app/semaphore/ExceptionFactory uses to make a primitive from a key: a0_2 a primitive-making
// function, i_2 a legacy proto key (Y its serialization, U checks it), f0_2 that serialization (p
// its type URL, X its key data, Z its output prefix type, b0 its key id), a_2.d the registry of
// primitive constructors, r_2 the output prefix bytes of a key id.
package f7

import java.nio.ByteBuffer
import java.security.GeneralSecurityException

fun interface a0_2 {
    @Throws(GeneralSecurityException::class)
    fun f(key: p5.g_2): Any?
}

class f0_2(@JvmField val p: String, @JvmField val X: Any?, @JvmField val Z: k7.y2_2, @JvmField val b0: Int?)

class i_2(@JvmField val Y: f0_2) : p5.g_2() {
    companion object {
        /** A key of a prefixed type needs an id. */
        @JvmStatic
        @Throws(GeneralSecurityException::class)
        fun U(serialization: f0_2) {
            // Only a missing id fails here, while Tink's key serialization also rejects a RAW key
            // that has an id.
            if (serialization.Z != k7.y2_2.RAW && serialization.b0 == null) {
                throw GeneralSecurityException("Key of ${serialization.p} with a prefix needs an id")
            }
        }
    }
}

class a_2 {
    private val constructors = HashMap<Pair<Class<*>, String>, Constructor>()

    @Throws(GeneralSecurityException::class)
    fun a(primitive: Class<*>, typeUrl: String): Constructor =
        constructors[primitive to typeUrl] ?: throw GeneralSecurityException("No ${primitive.simpleName} for $typeUrl")

    fun interface Constructor {
        @Throws(GeneralSecurityException::class)
        fun a(keyData: Any?): Any?
    }

    companion object {
        @JvmField
        val d = a_2()
    }
}

/** The bytes put before a ciphertext or tag: none, 0 then the id (legacy), or 1 then the id. */
class r_2(private val bytes: ByteArray) {
    fun b(): ByteArray = bytes.copyOf()

    companion object {
        @JvmField
        val a = r_2(ByteArray(0))

        @JvmStatic
        fun a(id: Int?) = r_2(ByteBuffer.allocate(5).put(0).putInt(id!!).array())

        @JvmStatic
        fun b(id: Int?) = r_2(ByteBuffer.allocate(5).put(1).putInt(id!!).array())
    }
}
