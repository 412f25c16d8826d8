// Stand-ins for the mobile_scanner plugin's scanner (its pending method-call reply), its event
// stream (the sink) and its start errors, named by the dead app/task/TaskRunnable kinds 17-21.
// The camera is a device this machine does not have.
package scanner

class BarcodeScanner {
    @JvmField
    var pendingResult: channels.ResultCallback? = null
}

class BarcodeEventStream {
    @JvmField
    var eventSink: events.ScannerEventSink? = null
}

class AlreadyStartedException : Exception()

class CameraOpenException : Exception()

class NoCameraException : Exception()
