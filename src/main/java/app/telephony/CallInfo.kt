package app.telephony

/**
 * Everything the call screen shows for the current call.
 */
data class CallInfo(
    // identity
    val name: String,
    val company: String,
    val tagsLabel: String,
    // latest note's raw text (null = none)
    val noteText: String?,
    val reminder: String?,
    // call history
    val callCount: Int,
    val hasOurRecord: Boolean,
    val identified: Boolean,
    // local records for facts + tasks
    val facts: List<String>,
    val tasks: List<String>,
    // side data
    val avatarColor: Int,
    val photoPath: String?,
    val postCallNoteMode: Int,
    val callCountWindow: Int,
    val windowMonths: Int,
    val lastCallAt: Long,
    val lastNoteAt: Long,
    val addressForm: String?,
    val bypassNoteMute: Boolean = false,
    val showLastTouch: Boolean = true,
)
