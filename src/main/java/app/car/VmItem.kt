/*
 * Immutable record of one voicemail: caller, date, duration in seconds, content and read flags,
 * optional transcription.
 */
package app.car

data class VmItem(
    @JvmField val vmId: Long,
    @JvmField val number: String,
    @JvmField val contactName: String,
    @JvmField val dateMillis: Long,
    @JvmField val durationSec: Long,
    @JvmField val hasContent: Boolean,
    @JvmField val isRead: Boolean,
    @JvmField val transcription: String?,
)
