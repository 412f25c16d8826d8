// Stand-in for kotlin-stdlib's list view of an IntArray (obfuscated ta.i_2, IntArray.asList()).
package ta

class i_2(private val values: IntArray) : AbstractList<Int>() {
    override val size: Int get() = values.size
    override fun get(index: Int): Int = values[index]
}
