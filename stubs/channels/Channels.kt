// Stand-ins for the mobile_scanner plugin's method-call reply (a Flutter MethodChannel.Result) and
// its scanner events (a name and its data), named by the dead app/task/TaskRunnable kinds 17-21.
package channels

import io.flutter.plugin.common.MethodChannel

interface ResultCallback : MethodChannel.Result

class ScannerEvent(@JvmField val name: String, @JvmField val data: Any?)
