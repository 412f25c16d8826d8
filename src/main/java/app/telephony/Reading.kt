package app.telephony

/**
 * Only sinr may be null; every other field is always set.
 */
data class Reading(
    val subId: Int,
    val score: Int,
    val dbm: Int,
    val sinr: Int?,
    val rat: String,
)
