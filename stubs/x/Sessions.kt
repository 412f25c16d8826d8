// Stand-ins for camera2-pipe session pieces under R8 names, used by dead kinds of
// app/semaphore/SingleArgInvoker: t1 a camera session (a_4 its graphs), v0_2 a holder whose j
// keeps a pending job until it ends.
package x

class t1(@JvmField val a_4: a0.z_2)

class v0_2 {
    @JvmField
    var j: Any? = null
}
