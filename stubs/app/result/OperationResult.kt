// Stand-in for the sqflite plugin's operation result that app.io.SqlOperation implements.
package app.result

interface OperationResult {
    fun success(result: Any?)
    fun error(errorCode: Any?, errorMessage: String?)
}
