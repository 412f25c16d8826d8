// Stand-in for a Flutter plugin's method result (success or error) used by dead plugin code.
package channel

interface MethodResult {
    fun success(result: Any?)
    fun error(errorCode: String, errorMessage: String?, details: Any?)
}
