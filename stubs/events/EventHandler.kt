// Stand-in for the audioplayers plugin's event handler (its Dart event sink) used by dead code.
package events

class EventHandler(@JvmField val eventSink: Any?) {
    @JvmField val sent = ArrayList<String>()

    fun sendEvent(event: String, values: Map<String, Any?>) {
        sent.add(event)
    }
}
