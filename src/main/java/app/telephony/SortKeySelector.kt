/*
 * One object serves as both a Comparator and a key function, and each branches on kind. compare
 * takes kind 0 as favourites and any other kind as faces. invoke takes kind 1 as follow-ups and
 * any other kind as tour cards.
 */
package app.telephony

import com.google.mlkit.vision.face.Face

/**
 * Orders and sort keys by kind: 0 orders favourites by their position, 1 gives a follow-up's open
 * task count, 2 a tour card's name (case ignored), 3 orders faces largest first.
 */
class SortKeySelector(private val kind: Int) : Comparator<Any?>, (Any?) -> Comparable<*>? {
    override fun compare(a: Any?, b: Any?): Int = when (kind) {
        0 -> (a as Favorite).pos.compareTo((b as Favorite).pos)
        else -> area(b as Face).compareTo(area(a as Face))
    }

    override fun invoke(item: Any?): Comparable<*>? = when (kind) {
        1 -> (item as FollowUp).openTasks
        else -> (item as TourCard).name.lowercase()
    }

    /**
     * This is the Rect's width times its height. compare puts b before a, so a 100x80 face (8000)
     * sorts ahead of a 50x50 one (2500).
     */
    private fun area(face: Face): Int = face.boundingBox.width() * face.boundingBox.height()
}
