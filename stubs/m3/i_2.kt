// Stand-in for kotlinx.coroutines' internal Symbol (obfuscated m3.i_2): a named marker that the
// dead app/semaphore classes use as NO_OWNER and as the token of a resumed waiter.
package m3

class i_2(private val symbol: String, private val id: Int) {
    override fun toString() = "<$symbol>"
}
