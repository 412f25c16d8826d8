// Stand-in for a camera2-pipe event queue (obfuscated c0.a_2): e the select it feeds, f the
// events kept.
package c0

class a_2(@JvmField val e: sb.h_2) {
    @JvmField
    val f = ArrayDeque<Any?>()
}
