// Stand-ins for a plugin's wrapper (obfuscated d.y_2 around d.a0_2) built by a dead kind of
// app/camera/pipeline/DeferredProvider.java.
package d

class a0_2

class y_2(@JvmField val source: a0_2)
