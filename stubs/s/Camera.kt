// Stand-ins for camera2-pipe holders read by dead kinds of app/camera/pipeline/DeferredProvider.java:
// s.g_2 (p its executor) and s.p0_2 (a the camera metadata).
package s

class g_2(@JvmField val p: x.k_2?)

class p0_2(@JvmField val a: a0.t_2)
