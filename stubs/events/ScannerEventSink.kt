// Stand-in for the mobile_scanner plugin's event sink (a Flutter EventChannel sink), named by the
// dead app/task/TaskRunnable kinds 15-17.
package events

interface ScannerEventSink {
    fun success(event: Any?)

    fun error(code: String, message: String?, details: Any?)
}
