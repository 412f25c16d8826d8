package app.telephony

import java.util.LinkedHashSet

/** A contact's name, company, photo and phone numbers. */
data class ContactCard(
    val name: String,
    val company: String,
    val photoPath: String?,
    val numbers: LinkedHashSet<String>,
)
