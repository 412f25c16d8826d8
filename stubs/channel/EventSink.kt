// Stand-in for Flutter's EventChannel.EventSink used by dead plugin code.
package channel

interface EventSink {
    fun success(event: Any?)
    fun error(errorCode: String, errorMessage: String?, details: Any?)
}
