/*
 * Holds one playback snapshot as immutable values, with defaults of id 0 and both flags false.
 */
package app.car

/// Playback state. Defaults model "nothing playing".
data class PlaybackState(
    @JvmField val id: Long = 0L,
    @JvmField val name: String = "",
    @JvmField val playing: Boolean = false,
    @JvmField val paused: Boolean = false,
) {
    /**
     * Prints the prefix "State" instead of the class name the data class would use.
     */
    override fun toString(): String = "State(id=$id, name=$name, playing=$playing, paused=$paused)"
}
