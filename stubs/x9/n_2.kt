// Stand-in for the Flutter engine's native image target (R8 name x9.n_2): the native pointer that the
// decoded header's size is reported to.
package x9

class n_2 {
    @JvmField
    var a: Long = 0
}
