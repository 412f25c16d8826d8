// Stand-in for the audioplayers plugin's WrappedPlayer (obfuscated sc.k_2) used by the dead plugin
// branch of app/car/PreparedHandler.kt: h(prepared), m prepared, e the player, b the event
// channel, n play on prepared, f() play, o seek position.
package sc

class k_2 {
    @JvmField var m = false
    @JvmField var n = false
    @JvmField var o = -1
    @JvmField var e: Player? = null
    @JvmField val b = Events()

    fun h(prepared: Boolean) {
        m = prepared
    }

    fun f() {
        e?.started = true
    }

    class Player(@JvmField val duration: Int) {
        @JvmField var started = false
        @JvmField var position = 0

        fun A(): Boolean = false
        fun p(position: Int) {
            this.position = position
        }
    }

    class Events {
        @JvmField val sent = ArrayList<Pair<String, Map<String, Any?>>>()

        fun w(event: String, values: Map<String, Any?>) {
            sent.add(event to values)
        }
    }
}
