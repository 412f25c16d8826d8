// Stand-ins for kotlinx.coroutines' internal channel classes (BufferedChannel,
// ConflatedBufferedChannel, Channel.CHANNEL_DEFAULT_CAPACITY) that app.io.SqlOperation names; the
// library keeps them internal. They wrap the public Channel factory.
package app.channel

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

typealias OverflowPolicy = BufferOverflow

object ChannelDefaults {
    @JvmField
    val defaultCapacity = 64
}

open class ChannelImpl(capacity: Int, onUndeliveredElement: ((Any?) -> Unit)?) {
    @JvmField
    val channel: Channel<Any?> = Channel(capacity, BufferOverflow.SUSPEND, onUndeliveredElement)
}

class DroppingChannel(capacity: Int, onBufferOverflow: OverflowPolicy, onUndeliveredElement: ((Any?) -> Unit)?) :
    ChannelImpl(0, onUndeliveredElement) {
    @JvmField
    val dropping: Channel<Any?> = Channel(capacity, onBufferOverflow, onUndeliveredElement)
}
