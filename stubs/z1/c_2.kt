// Stand-in for androidx.core's PathParser.PathDataNode (obfuscated z1.c_2): a command letter and
// its arguments, as parsePathNodes in app/mail/VoicemailUtils.kt builds them.
package z1

class c_2(@JvmField val type: Char, @JvmField val params: FloatArray?)
