package app.car

/// Playback state. Defaults model "nothing playing".
data class PlaybackState(
    val id: Long = 0L,
    val name: String = "",
    val playing: Boolean = false,
    val paused: Boolean = false,
) {
    /**
     * Overridden so logs print "State(...)" rather than "PlaybackState(...)".
     */
    override fun toString(): String = "State(id=$id, name=$name, playing=$playing, paused=$paused)"
}
