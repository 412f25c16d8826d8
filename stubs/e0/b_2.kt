// Stand-in for a camera2-pipe CameraGraph (obfuscated e0.b_2): its configuration and name. The
// camera is a device this machine does not have.
package e0

class b_2(@JvmField val config: a0.k_2, @JvmField val name: a0.p_2)
