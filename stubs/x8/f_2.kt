// Stand-in for the flutter_secure_storage plugin's options (obfuscated x8.f_2).
package x8

class f_2(@JvmField val values: Map<String, Any?>, @JvmField val f: Boolean)
