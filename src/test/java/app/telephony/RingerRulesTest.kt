/*
 * Writes one call card with contact id c1 and tag family, then layers ring rules in the Flutter
 * preferences. The layers are a global rule, a tag rule keyed by tag, and a contact rule keyed by
 * contact id with an until time in milliseconds.
 */
package app.telephony

import app.callutil.VoicemailHelper
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Which ring rule applies to a caller: the contact's, else one of its tags', else the global one. */
@RunWith(RobolectricTestRunner::class)
class RingerRulesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val flutter = context.getSharedPreferences("FlutterSharedPreferences", 0)

    /**
     * The spaced international number still finds the card stored under the national key.
     */
    private fun mode() = RingerController.findSoundEntry(context, "+33 6 12 34 56 78")?.optString("mode")

    @Test
    fun theContactsRuleWinsOverItsTagsWhichWinOverTheGlobalOneUntilItExpires() {
        VoicemailHelper.callCards(context).edit().putString("612345678",
            JSONObject().put("cid", "c1").put("tagKeys", JSONArray().put("family")).toString()).commit()
        flutter.edit().putString("flutter.ring_sound_global", JSONObject().put("mode", "never").toString()).commit()
        assertEquals("never", mode())
        flutter.edit().putString("flutter.ring_sound_tags", JSONObject().put("family", JSONObject().put("mode", "always")).toString()).commit()
        assertEquals("always", mode())
        // An until one minute ahead keeps the contact's vibrate rule in force.
        flutter.edit().putString("flutter.ring_sound_contacts", JSONObject().put("c1",
            JSONObject().put("mode", "vibrate").put("until", System.currentTimeMillis() + 60_000)).toString()).commit()
        assertEquals("vibrate", mode())
        // An until one millisecond in the past makes the contact rule lapse, so the family tag's
        // always applies again.
        flutter.edit().putString("flutter.ring_sound_contacts", JSONObject().put("c1",
            JSONObject().put("mode", "vibrate").put("until", System.currentTimeMillis() - 1)).toString()).commit()
        assertEquals("always", mode())
    }
}
