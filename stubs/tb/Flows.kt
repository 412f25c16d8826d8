// kotlinx.coroutines' Flow (tb.g_2: j collects into a collector) and FlowCollector (tb.h_2: a
// emits) under the R8 names that the dead app/adapter/DelegatingAdapter uses.
package tb

interface g_2 {
    suspend fun j(collector: h_2)
}

fun interface h_2 {
    suspend fun a(value: Any?)
}
