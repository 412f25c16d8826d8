// Stand-ins for kotlinx.coroutines flow collector wrappers that app.io.SqlOperation names; the
// library keeps them internal.
package app.target

interface CollectorTarget {
    fun emit(value: Any?)
}
