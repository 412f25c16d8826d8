/*
 * Checks that InputWatcher, attached to a SearchView's text field, passes each distinct text to
 * the query listener once and keeps the last text as the view's user query.
 */
package app.telephony

import androidx.appcompat.widget.SearchView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InputWatcherTest {
    @Test
    fun aSearchFieldTellsItsListenerEachNewQueryOnce() {
        val search = SearchView(RuntimeEnvironment.getApplication())
        val heard = mutableListOf<String>()
        search.mOnQueryChangeListener = object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean = heard.add(newText)
        }
        search.mSearchSrcTextView.addTextChangedListener(InputWatcher(search, 2))
        search.mSearchSrcTextView.setText("ali")
        // Setting the same text again must not reach the listener, so heard holds ali once before
        // alice.
        search.mSearchSrcTextView.setText("ali")
        search.mSearchSrcTextView.setText("alice")
        assertEquals(listOf("ali", "alice"), heard)
        assertEquals("alice", search.mUserQuery.toString())
    }
}
