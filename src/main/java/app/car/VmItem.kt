package app.car

/**
 * Plain value holder; equals and copy cover all eight fields.
 */
data class VmItem(
    val id: Long,
    val number: String,
    val name: String,
    val date: Long,
    val durationSec: Long,
    val hasContent: Boolean,
    val isRead: Boolean,
    val transcription: String?,
)
