// Stand-in for Tink's key-material holder (obfuscated app.adapter.m0_2, its bytes in q).
package app.adapter

class m0_2(@JvmField val q: Any?)
