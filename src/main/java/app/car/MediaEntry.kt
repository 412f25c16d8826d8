package app.car

data class MediaEntry(
    val id: String,
    val kind: CarScreenKind,
    val title: String,
    val subtitle: String,
    val number: String = "",
    val vmId: Long = 0,
    val speech: String = "",
    val photoPath: String? = null,
) {
    /**
     * Lists every field, including the speech text and the photo path.
     */
    override fun toString(): String =
        "Entry(id=$id, kind=$kind, title=$title, subtitle=$subtitle, number=$number, vmId=$vmId, speech=$speech, photoPath=$photoPath)"
}
