// Stand-in for androidx.collection's ArrayMap of strings that app.io.SqlOperation builds; it is the
// platform's ArrayMap.
package app.collection

typealias StringMap = android.util.ArrayMap<String, String>
