/*
 * Any kind other than 7 returns element.toString(), so a null element becomes the text "null".
 */
package app.activity

/** Turns each element into text by kind: 7 gives the SQL placeholder "?". */
class PlaceholderFormatter(private val kind: Int) : (Any?) -> CharSequence {
    override fun invoke(element: Any?): CharSequence = when (kind) {
        7 -> "?"
        else -> element.toString()
    }
}
