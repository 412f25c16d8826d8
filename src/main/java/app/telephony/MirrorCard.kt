/*
 * A contact card: numeric id, name, company, optional photo, numbers.
 */
package app.telephony

data class MirrorCard(
	val cid: Long,
	val name: String,
	val company: String,
	val photoPath: String?,
	val numbers: List<String>,
)
