// Stand-ins for the Flutter engine's text-input channel types (obfuscated da.*), read by the dead
// app/adapter/DelegatingAdapter: u_2 a field's configuration (j its autofill, l the other fields),
// v_2 an autofill (q its id, Y its editing state), w_2 an editing state (a the text, d and e the
// selection).
package da

class u_2(@JvmField val j: v_2?, @JvmField val l: Array<u_2>?)

class v_2(@JvmField val q: Any?, @JvmField val Y: Any?)

class w_2(@JvmField val a: String, @JvmField val d: Int, @JvmField val e: Int)
