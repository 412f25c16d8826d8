package app.telephony

/** One active SIM: its ICCID (may be empty), subscription, slot, carrier and number. */
data class SimInfo(
    val iccId: String,
    val subscriptionId: Int,
    val slotIndex: Int,
    val carrierName: String,
    val displayName: String,
    val number: String,
)
