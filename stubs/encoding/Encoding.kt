// Stand-in for firebase-encoders (ObjectEncoder, ObjectEncoderContext, FieldDescriptor) under the
// names that ML Kit GenAI's telemetry encoders use: an encoder writes an object's fields, each under
// its key, to a context. Nothing in the app encodes telemetry.
package encoding

import java.io.IOException

interface ValueEncoder {
    @Throws(IOException::class)
    fun encode(value: Any?, encoderContext: Any?)
}

interface EncoderContext {
    @Throws(IOException::class)
    fun add(key: FieldKey, value: Any?): EncoderContext
}

class FieldKey(val name: String, val properties: Map<*, *>)
