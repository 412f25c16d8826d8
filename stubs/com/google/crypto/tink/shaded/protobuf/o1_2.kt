// Stand-in for an R8 outline (o1_2.t) used by a dead kind of app/camera/pipeline/SessionWorkLambda:
// it throws an IOException with the message.
package com.google.crypto.tink.shaded.protobuf

object o1_2 {
    @JvmStatic
    fun t(message: String): Nothing = throw java.io.IOException(message)
}
