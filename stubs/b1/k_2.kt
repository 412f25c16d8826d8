// Stand-in for CameraX's immutable image info (obfuscated b1.k_2): its tag bundle, timestamp and tags.
package b1

class k_2(@JvmField val tagBundle: Any?, @JvmField val timestamp: Long, @JvmField val tags: n0.k2_2)
