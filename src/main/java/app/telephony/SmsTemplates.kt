/*
 * Builds SMS intents and the ready-to-send texts for a caller. buildMessages reads the caller's
 * card from encrypted preferences and the saved templates from the Flutter preferences. It then
 * picks a language and puts the missed-call text first. Finally it fills the name placeholders
 * and, for French with "tu", switches to the familiar form.
 */
package app.telephony

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.callutil.VoicemailHelper
import com.peldenex.peldenex_proto.R
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.Locale

object SmsTemplates {
	//  Codes des langues des modèles par défaut.
	@JvmField
	val languages = listOf("en", "fr", "es", "pt", "de", "it")

	//  Intention ACTION_SENDTO vers l'application SMS de l'utilisateur,
	//  pré-remplie avec [number] et [body]. Aucun package n'est défini :
	//  Android choisit l'application SMS par défaut ou affiche le sélecteur.
	@JvmStatic
	fun buildSmsIntent(number: String, body: String?): Intent {
		// The number is URI-encoded so characters such as + or spaces survive the smsto: scheme.
		val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:${Uri.encode(number)}"))
		if (!body.isNullOrBlank()) intent.putExtra("sms_body", body)
		return intent
	}

	@JvmStatic
	@Throws(IOException::class)
	fun buildMessages(context: Context, number: String): List<String> {
		val digits = number.filter { it.isDigit() }
		// Only the last nine digits form the key, so +33 6 12 34 56 78 (11 digits) and 06 12 34 56
		// 78 both map to 612345678.
		val key = if (digits.length > 9) digits.substring(digits.length - 9) else digits

		// Any failure opening the encrypted store or parsing the card leaves contact null, so the
		// texts get empty names and the UI language.
		val contact: JSONObject? = if (key.isEmpty()) null else try {
			val masterKey = MasterKey.Builder(context)
				.setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
				.build()
			val prefs = EncryptedSharedPreferences.create(
				context,
				"call_cards",
				masterKey,
				EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
				EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
			)
			prefs.getString(key, null)?.let { JSONObject(it) }
		} catch (_: Exception) {
			null
		}

		// 1) Modèles enregistrés côté Flutter, l'ordre fait foi.
		val flutterPrefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
		val templatesJson = flutterPrefs.getString("flutter.sms_templates", null)
		val messages: List<String>? = templatesJson?.let {
			try {
				val arr = JSONArray(it)
				(0 until arr.length()).map { i -> arr.optString(i) }
			} catch (_: Exception) {
				// A malformed saved list becomes empty rather than null, so the result then holds
				// only the default missed-call text.
				emptyList()
			}
		}

		// 2) Modèles par défaut traduits dans chaque langue.
		val defaultsByLang = languages.associateWith { code ->
			val ctx = VoicemailHelper.localizedContext(context, code)
			MissedDefaults(
				ctx.getString(R.string.sms_template_default_missed),
				listOf(
					ctx.getString(R.string.sms_template_default_1),
					ctx.getString(R.string.sms_template_default_2),
					ctx.getString(R.string.sms_template_default_3),
				),
			)
		}
		val appLocale = flutterPrefs.getString("flutter.app_locale", null)
			?.takeIf { it.isNotBlank() }?.let { Locale(it) }
		val uiLang = (appLocale ?: Locale.getDefault()).language
		val contactLang = contact?.optString("lang").orEmpty()
		// Langue du texte final : celle du contact, sinon celle de l'interface.
		val lang = contactLang.ifBlank { uiLang }
		val addressForm = contact?.optString("addressForm")
		val defaultLang = if (defaultsByLang.containsKey(uiLang)) uiLang else "en"
		// Contact language if it has defaults, else the UI language if supported, else en; a
		// contact in de with a fr UI gets German defaults.
		val templateLang = contactLang.takeIf { defaultsByLang.containsKey(it) } ?: defaultLang

		var templates: List<String> = emptyList()
		val defaults = defaultsByLang[templateLang]
		if (defaults != null) {
			// Saved templates apply only when the template language equals the interface default;
			// any other supported contact language gets its built-in defaults.
			templates = if (templateLang == defaultLang && messages != null) {
				// Le modèle « manqué » est le premier enregistré qui soit un défaut traduit.
				val missedSet = defaultsByLang.values
					.map { it.missed }
					.toSet()
				val missed = messages.firstOrNull { it in missedSet } ?: defaults.missed
				// The chosen missed text leads, and every copy of it is dropped from the rest.
				listOf(missed) + messages.filter { it != missed }
			} else {
				listOf(defaults.missed) + defaults.others
			}
		}

		fun substitute(text: String): String {
			val first = contact?.optString("name")?.trim().orEmpty()
			val last = contact?.optString("company")?.trim().orEmpty()
			// [prenom] is the first word of the name, [nom] the whole name, [societe] the company;
			// absent fields become empty and the leftover double spaces are collapsed.
			val prenom = if (first.isEmpty()) "" else first.split(Regex("\\s+")).firstOrNull().orEmpty()
			val nom = first
			val societe = last
			return text
				.replace("[prenom]", prenom)
				.replace("[nom]", nom)
				.replace("[societe]", societe)
				.replace(Regex(" {2,}"), " ")
				.trim()
		}

		// The familiar form follows lang, the contact language or else the UI language, not
		// templateLang.
		return templates.map {
			// Tutoiement demandé (fr) : le texte est adapté.
			if (lang == "fr" && addressForm == "tu") {
				MissedCallNotifier.toFamiliarForm(substitute(it))
			} else {
				substitute(it)
			}
		}
	}
}
