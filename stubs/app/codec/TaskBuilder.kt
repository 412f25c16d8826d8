// Stand-in for the Play services TaskApiCall builder and for the media codec wrapper that
// app.io.SqlOperation names; neither library can be had here.
package app.codec

import android.media.MediaCodec

class TaskBuilder private constructor() {
    @JvmField
    var call: Any? = null
    @JvmField
    var features: Array<*>? = null
    @JvmField
    var methodKey: Int = 0

    class Call(@JvmField val call: Any?, @JvmField val features: Array<*>?, @JvmField val methodKey: Int)

    fun build(): Call = Call(call, features, methodKey)

    companion object {
        @JvmStatic
        fun create(): TaskBuilder = TaskBuilder()
    }
}

class CodecWrapper(@JvmField val codec: MediaCodec)
