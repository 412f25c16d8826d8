// Stand-in for androidx.core's path builder (obfuscated n6.t_2) used by an abstract member of
// app/peldenex/util/PeldeNexUtils.java.
package n6

class t_2 {
    @JvmField val points = ArrayList<Pair<Float, Float>>()
}
