// Stand-in for the audioplayers plugin's WrappedPlayer (obfuscated sc.k_2) used by the dead plugin
// branch of app/car/PreparedHandler.kt and a kind of app/semaphore/SingleArgInvoker: h(prepared),
// m prepared, e the player (d_2), b the event channel, n play on prepared, f() play, d() stop, o
// seek position.
package sc

class k_2 {
    @JvmField var m = false
    @JvmField var n = false
    @JvmField var o = -1
    @JvmField var e: d_2? = null
    @JvmField val b = Events()

    fun h(prepared: Boolean) {
        m = prepared
    }

    fun f() {
        e?.started = true
    }

    /** Stops the player. */
    fun d() {
        e?.started = false
    }

    class Events {
        @JvmField val sent = ArrayList<Pair<String, Map<String, Any?>>>()

        fun w(event: String, values: Map<String, Any?>) {
            sent.add(event to values)
        }
    }
}

/** The player (a() starts it, A() tells a live stream, p seeks). */
class d_2(@JvmField val duration: Int) {
    @JvmField var started = false
    @JvmField var position = 0
    fun a() {
        started = true
    }
    fun A(): Boolean = false
    fun p(position: Int) {
        this.position = position
    }
}
