/*
 * An unread entry: id, number, optional transcription, date and account.
 */
package app.telephony

data class Unread(
	val id: Long,
	val number: String,
	val transcription: String?,
	val date: Long,
	val phoneAccountId: String,
)
