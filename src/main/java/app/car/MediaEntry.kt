/*
 * Immutable description of one item the car media service can play, with number, voicemail id,
 * speech text and photo path optional and defaulting to empty or zero.
 */
package app.car

data class MediaEntry(
    @JvmField val id: String,
    @JvmField val kind: CarScreenKind,
    @JvmField val title: String,
    @JvmField val subtitle: String,
    @JvmField val number: String = "",
    @JvmField val vmId: Long = 0,
    @JvmField val speech: String = "",
    @JvmField val photoPath: String? = null,
) {
    override fun toString(): String =
        "Entry(id=$id, kind=$kind, title=$title, subtitle=$subtitle, number=$number, vmId=$vmId, speech=$speech, photoPath=$photoPath)"
}
