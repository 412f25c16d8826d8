// Stand-ins for CameraX internals (an event dispatcher, its records and request holders) used by
// the dead CameraX branch of call/ui/CallTaskRunnable.kt.
package app.camera.pipeline

import app.message.MessageRecord
import app.request.RequestHolder

interface EventDispatcher {
    fun dispatch(first: MessageRecord, second: MessageRecord, request: RequestHolder, outcome: RequestHolder, entry: Map.Entry<*, *>)
}
