/*
 * A favorite: number, display name, optional photo path and position.
 */
package app.telephony

data class Favorite(
	val number: String,
	val name: String,
	val photoPath: String?,
	val pos: Int,
)
