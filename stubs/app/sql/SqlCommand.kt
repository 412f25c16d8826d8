// Stand-in for the sqflite plugin's SQL command (text and arguments) that app.io.SqlOperation builds.
package app.sql

class SqlCommand(@JvmField val sql: String?, @JvmField val arguments: List<Any?>?)
