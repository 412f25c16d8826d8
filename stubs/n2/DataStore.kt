// Stand-ins for DataStore pieces under R8 names (DataStore is Google Maven only), named by the dead
// app/adapter/DelegatingAdapter: g_2 a DataStore (a updates it with a transform, getData its
// flow), c_2 a handler of an input (g), b_2 that input, p_2 a collector that forwards to another.
package n2

import kotlin.coroutines.Continuation

interface g_2 {
    fun a(transform: Function2<Any?, Any?, Any?>, continuation: ya.h_2): Any?

    fun getData(): tb.g_2
}

fun interface c_2 {
    fun g(input: b_2): Any?
}

class b_2(@JvmField val value: Any?)

class p_2(private val collector: tb.h_2, private val kind: Int) : tb.h_2 {
    override suspend fun a(value: Any?) = collector.a(value)
}
