// Stand-in for a CameraX record used by dead code in call/ui/CallTaskRunnable.kt.
package app.message

class MessageRecord(@JvmField val value: Any?)
