package app.telephony

/** An unread voicemail, with its transcription when there is one. */
data class UnreadVoicemail(
    val number: String,
    val transcription: String?,
    val date: Long,
)
