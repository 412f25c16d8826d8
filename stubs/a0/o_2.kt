// Stand-in for the Flutter engine's input target (obfuscated a0.o_2: X its kind, its id and a
// flag), named by the dead app/adapter/DelegatingAdapter.
package a0

class o_2(@JvmField val X: io.flutter.plugin.editing.j, @JvmField val id: Int, @JvmField val flags: Int)
