// Stand-in for the Kotlin compiler's when-exhaustiveness outline (R8-named checks.ErrorLogger) that
// the telemetry logger zzni calls: a when that matched no branch throws.
package checks

object ErrorLogger {
    @JvmStatic
    fun noWhenBranchMatched(): Nothing = throw NoWhenBranchMatchedException()
}
