// Stand-ins for small boxed holders (obfuscated pb.a_2 boolean as int, pb.b_2 int, pb.d_2 object)
// used by dead code in app/peldenex/util/PeldeNexUtils.java.
package pb

class a_2 {
    @JvmField var a = 0
}

class b_2 {
    @JvmField var a = 0
}

class d_2 {
    @JvmField var a: Any? = null
}
