// Stand-in for a camera2-pipe dispatcher (obfuscated z.b_2) built over an executor by a dead kind of
// app/camera/pipeline/DeferredProvider.java.
package z

class b_2(@JvmField val executor: x.k_2)
