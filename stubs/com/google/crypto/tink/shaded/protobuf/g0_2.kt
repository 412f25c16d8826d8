// Stand-in for Tink's shaded protobuf InvalidProtocolBufferException (obfuscated g0_2).
package com.google.crypto.tink.shaded.protobuf

class g0_2(message: String) : java.io.IOException(message)
