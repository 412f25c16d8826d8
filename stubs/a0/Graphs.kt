// Stand-ins for camera2-pipe's graph making under R8 names, used by a dead kind of
// app/semaphore/SingleArgInvoker: z_2 the graphs of a camera session (c its lock and the call that
// makes a graph, d set once they are closed), k_2 a graph's configuration, p_2 a graph's name
// (b counts the graphs made).
package a0

class k_2(@JvmField val cameraId: String)

class p_2(@JvmField val name: String) {
    companion object {
        @JvmField
        val b = pb.b_2()
    }
}

class z_2 {
    @JvmField
    val c = Any()

    @JvmField
    var d = false

    @JvmField
    val made = ArrayList<e0.b_2>()

    fun c(config: k_2, name: p_2): e0.b_2 = e0.b_2(config, name).also { made.add(it) }
}
