/*
 * Checks that JsonPrimitive equality and hashing agree, and that IntProgression compares by its
 * bounds and step while counting a descending range as non-empty.
 */
package app.json

import app.range.IntProgression
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

/** Equal values hash alike and unequal progressions differ, as hash sets and maps need. */
class ValueEqualityTest {
    @Test
    fun numbersThatAreEqualShareTheirHash() {
        // 1 equals 1.0, and 0.0 equals -0.0 even though Java's Double hashes the two zeros
        // differently, so each pair must collapse to a single set entry.
        for ((a, b) in listOf(JsonPrimitive(1) to JsonPrimitive(1.0), JsonPrimitive(0.0) to JsonPrimitive(-0.0))) {
            assertEquals(a, b)
            assertEquals(1, hashSetOf(a, b).size)
        }
    }

    @Test
    fun aDescendingProgressionIsNotEmptyAndTheStepTellsProgressionsApart() {
        val countdown = IntProgression(5, 1, -1)
        assertEquals(false, countdown.isEmpty())
        assertEquals(listOf(5, 4, 3, 2, 1), countdown.toList())
        assertNotEquals(IntProgression.EMPTY, countdown)
        assertNotEquals(IntProgression(1, 7, 3), IntProgression(1, 7, 2))
    }
}
