/*
 * Immutable row value whose fields are exposed as plain Java fields.
 */
package app.telephony

data class Row(
    @JvmField val type: String,
    @JvmField val number: String,
    @JvmField val name: String,
    @JvmField val sub: String,
    @JvmField val taskId: Long,
    @JvmField val target: String,
)
