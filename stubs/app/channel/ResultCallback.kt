// Stand-in for a Flutter plugin's method result (success or error), used by the dead plugin branch
// of call/ui/CallTaskRunnable.kt.
package app.channel

interface ResultCallback {
    fun success(result: Any?)
    fun error(errorCode: String, errorMessage: String?, details: Any?)
}
