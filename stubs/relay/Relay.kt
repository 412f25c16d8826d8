// Stand-in for a Flutter plugin's event relay (a sink that sends a named event with a message and
// a value to Dart) used by dead plugin code.
package relay

class Relay(@JvmField val sink: Sink) {
    interface Sink {
        fun send(event: String, message: String, value: Any?)
    }
}
