// Stand-in for the flutter_secure_storage plugin's storage pair (obfuscated v.f_2: q_2 the config
// preferences, X the key preferences), used by its dead migration code.
package v

class f_2(@JvmField val q_2: Any?, @JvmField val X: Any?)
