// Stand-in for kotlinx.coroutines' internal Segment (obfuscated wb.s_2) of a semaphore's waiter
// queue: the cells that a waiter is kept in, cleared on cancellation.
package wb

class s_2(size: Int) {
    @JvmField
    val cells = arrayOfNulls<Any?>(size)

    fun onCancellation(index: Int) {
        cells[index] = null
    }
}
