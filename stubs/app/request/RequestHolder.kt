// Stand-in for a CameraX request holder used by dead code in call/ui/CallTaskRunnable.kt.
package app.request

class RequestHolder(@JvmField val value: Any?)
