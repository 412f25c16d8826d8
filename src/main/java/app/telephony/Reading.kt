/*
 * Plain value of one subId's reading; sinr may be null.
 */
package app.telephony

data class Reading(
    @JvmField val subId: Int,
    @JvmField val score: Int,
    @JvmField val dbm: Int,
    @JvmField val sinr: Int?,
    @JvmField val rat: String,
)
