package app.telephony

/** The badge of the line a call came on: its label (emoji and name), colour and whether it tints. */
data class SimLineBadge(
    val label: String,
    val color: Int,
    val tint: Boolean,
)
