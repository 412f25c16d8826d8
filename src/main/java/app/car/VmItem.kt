package app.car

/**
 * Plain value holder; equals and copy cover all eight fields.
 */
data class VmItem(
    val vmId: Long,
    val number: String,
    val contactName: String,
    val dateMillis: Long,
    val durationSec: Long,
    val hasContent: Boolean,
    val isRead: Boolean,
    val transcription: String?,
)
