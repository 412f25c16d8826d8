/*
 * Compares two elements by the keys the selector returns. compareValues puts a null key before any
 * non-null key, so under kind 2 null keys sort last.
 */
package app.sort

/** Orders by the selector's key: kind 2 largest key first, any other kind smallest first. */
class SelectorComparator(private val selector: (Any?) -> Comparable<*>?, private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val order = compareValues(selector(a) as Comparable<Any>?, selector(b) as Comparable<Any>?)
        // Keys 3 and 5 give a negative order, so 3 sorts first; kind 2 negates it so 5 sorts
        // first.
        return if (kind == 2) -order else order
    }
}
