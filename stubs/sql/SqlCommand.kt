// Stand-in for the sqflite plugin's SQL command (invented name SqlCommand: the statement and its
// arguments), used by dead library code in src/main/java/app/util2/AppHelper.kt.
package sql

class SqlCommand(@JvmField val sql: String?, @JvmField val arguments: List<*>?)
