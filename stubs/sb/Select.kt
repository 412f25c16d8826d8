// Stand-ins for kotlinx.coroutines' select internals under R8 names, used by dead app/semaphore
// and SingleArgInvoker kinds: h_2 the select implementation (p hands it an event to select on), c_2
// a clause's registration (its parameter, the select and the clause's owner).
package sb

class h_2 {
    @JvmField
    val events = ArrayList<Any?>()

    fun p(event: Any?) {
        events.add(event)
    }
}

class c_2(@JvmField val param: Any?, @JvmField val select: h_2, @JvmField val owner: zb.c_2?)
