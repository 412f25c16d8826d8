/*
 * Checks that cleanupMigratedEntries does not delete the wrapped key or the app_ data entry when
 * the migration marker exists only in the second preferences given to v.f_2.
 */
package app.peldenex.util

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SecureStorageMigrationTest {
    private val context = RuntimeEnvironment.getApplication()
    private fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun aMarkerInTheSecondStorageKeepsTheWrappedKey() {
        val data = prefs("data").apply { edit().putString("app_token", "old").commit() }
        val keys = prefs("keys").apply { edit().putString("wrapped_key", "k").commit() }
        // The marker key is the data key app_token with _MIGRATED appended, and the first
        // preferences stay empty.
        val second = prefs("second").apply { edit().putBoolean("app_token_MIGRATED", true).commit() }
        PeldeNexUtils.cleanupMigratedEntries(data, keys, v.f_2(prefs("first"), second), "app_")
        assertEquals("k", keys.getString("wrapped_key", null))
        assertEquals("old", data.getString("app_token", null))
    }
}
