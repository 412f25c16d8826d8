/*
 * Seeds one call card and the saved SMS templates, then checks the texts buildMessages offers for
 * a caller. The missed-call default comes first, then saved templates with placeholders filled
 * from the card, with the defaults taken in the card's language.
 */
package app.telephony

import app.callutil.VoicemailHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules behind the missed-call SMS picker's texts. */
@RunWith(RobolectricTestRunner::class)
class SmsTemplatesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val flutter = context.getSharedPreferences("FlutterSharedPreferences", 0)

    /**
     * Each call replaces the single card stored under the caller's key.
     */
    private fun card(vararg fields: Pair<String, String>) = VoicemailHelper.callCards(context).edit()
        .putString("612345678", JSONObject(fields.toMap()).toString()).commit()

    @Test
    fun savedTemplatesComeAfterTheMissedOneWithTheContactsNamesFilledIn() {
        card("name" to "Jean Paul", "company" to "Acme")
        val missed = context.getString(com.peldenex.peldenex_proto.R.string.sms_template_default_missed)
        flutter.edit().putString("flutter.sms_templates", "[\"Hi [prenom] from [societe]\", \"$missed\"]").commit()
        // The saved list holds the missed text too, yet it appears only once, in first place.
        // [prenom] takes the first word of the card's name and [societe] takes the company.
        assertEquals(listOf(missed, "Hi Jean from Acme"), SmsTemplates.buildMessages(context, "+33 6 12 34 56 78"))
    }

    @Test
    fun aContactsOwnLanguageGetsThatLanguagesDefaultsAndTuInFrench() {
        card("lang" to "de")
        val german = VoicemailHelper.localizedContext(context, "de").getString(com.peldenex.peldenex_proto.R.string.sms_template_default_missed)
        assertEquals(german, SmsTemplates.buildMessages(context, "0612345678").first())
        card("lang" to "fr", "addressForm" to "tu")
        val french = VoicemailHelper.localizedContext(context, "fr").getString(com.peldenex.peldenex_proto.R.string.sms_template_default_missed)
        // French with addressForm tu gives the French default passed through toFamiliarForm.
        assertEquals(MissedCallNotifier.toFamiliarForm(french), SmsTemplates.buildMessages(context, "0612345678").first())
    }
}
