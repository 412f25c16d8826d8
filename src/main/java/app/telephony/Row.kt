package app.telephony

/**
 * Every field is non-null, so absent text has to be passed as a string.
 */
data class Row(
    val type: String,
    val number: String,
    val name: String,
    val sub: String,
    val taskId: Long,
    val target: String,
)
