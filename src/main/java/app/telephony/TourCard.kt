/*
 * Card for a number with note, reminder, tasks and photo.
 */
package app.telephony

data class TourCard(
	val number: String,
	val name: String,
	val company: String,
	val note: String,
	val reminder: String,
	val tasks: ArrayList<String>,
	val photoPath: String?,
)
