package app.telephony

import java.util.LinkedHashSet

/** A contact's name, company, photo and phone numbers. */
data class Acc(
    val name: String,
    val company: String,
    val photoPath: String?,
    val numbers: LinkedHashSet<String>,
)
