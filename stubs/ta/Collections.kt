// kotlin-stdlib collection pieces under the R8 names that the dead app/semaphore/SingleArgInvoker
// uses: g_2 the ArrayDeque, j.S contains on an Iterable, c_2 the AbstractCollection.
package ta

class g_2 : java.util.ArrayDeque<Any?>()

object j {
    @JvmStatic
    fun S(iterable: Iterable<*>, element: Any?) = element in iterable
}

abstract class c_2<E> : AbstractCollection<E>()
