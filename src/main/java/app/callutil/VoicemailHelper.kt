/*
 * Resolves who a phone number is and reports unread voicemail. lookupContactCard merges the app's
 * encrypted call card for the number with the phone's contacts into one CallInfo, and displayName
 * reduces that to a label. unreadVoicemails reads the voicemail provider, and refresh turns that
 * list into a single notification. Texts follow the locale the app stored, through getAppLocale,
 * localizedContext and withAppLocale.
 */
package app.callutil

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri
import android.provider.ContactsContract
import android.provider.VoicemailContract
import app.telephony.Unread
import com.peldenex.peldenex_proto.MainActivity
import com.peldenex.peldenex_proto.R
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import app.telephony.CallInfo
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Shared helpers: the contact card of a number (the app's own card from "call_cards", keyed by the
 * last 9 digits, completed by the phone's contacts) and the app's chosen locale.
 */
object VoicemailHelper {
    /** A number's key in the app's stores: its last 9 digits. */
    @JvmStatic
    fun phoneKey(number: String): String = number.filter { it.isDigit() }.takeLast(9)

    /** The CRM side's call cards, keyed by phoneKey. */
    @JvmStatic
    fun callCards(context: Context): SharedPreferences = encryptedPrefs(context, "call_cards")

    /** One of the app's encrypted preference files (AES256_GCM master key, SIV keys, GCM values). */
    @JvmStatic
    fun encryptedPrefs(context: Context, name: String): SharedPreferences {
        // The master key is rebuilt on every call; MasterKey keeps its key in the Android
        // Keystore, so every call resolves to the same key and the same file stays readable.
        val masterKey = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        return EncryptedSharedPreferences.create(context, name, masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
    }

    /**
     * Builds a CallInfo from two sources that may each be absent; every field falls back to empty,
     * zero, null or false, so a number with neither a card nor a contact still gives a complete
     * object.
     */
    @JvmStatic
    fun lookupContactCard(context: Context, number: String): CallInfo {
        // For example "+33 6 12 34 56 78" keeps the digits 33612345678 and takes 612345678, so
        // national and international forms share one card; a number with no digits gives an empty
        // key and no card lookup.
        val key = phoneKey(number)
        val card = if (key.isEmpty()) null else try {
            // A stored value that is not valid JSON, or a failure opening the encrypted store,
            // leaves card null instead of failing the lookup.
            callCards(context).getString(key, null)?.let { JSONObject(it) }
        } catch (e: Exception) {
            null
        }
        // The phone's own contact gives a name when the card has none.
        val contactName = if (number.isBlank()) null else try {
            // PhoneLookup is given the number as passed, not the 9-digit key, and the first row's
            // display name is taken.
            context.contentResolver.query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null
            )?.use { if (it.moveToFirst()) it.getString(0) else null }
        } catch (e: Exception) {
            // A failed contacts query, for instance a SecurityException without the contacts
            // permission, only means no contact name.
            null
        }
        // optString gives "" for a missing field, and takeIf turns that and any blank value into
        // null, so the ?: fallbacks in the CallInfo below take effect.
        fun text(name: String) = card?.optString(name)?.takeIf { it.isNotBlank() }
        fun strings(name: String): List<String> {
            // A missing array gives an empty list and blank entries are dropped, so tags ["vip",
            // "", "lead"] give the label "vip, lead".
            val array: JSONArray = card?.optJSONArray(name) ?: return emptyList()
            return (0 until array.length()).map { array.optString(it) }.filter { it.isNotBlank() }
        }
        // name prefers the card, then the contact, then ""; hasOurRecord needs a card, identified
        // needs a card or a contact, and showLastTouch is true when the card lacks the field or
        // there is no card.
        return CallInfo(
            name = text("name") ?: contactName ?: "",
            company = text("company") ?: "",
            tagsLabel = strings("tagKeys").joinToString(", "),
            noteText = text("note"),
            reminder = text("reminder"),
            callCount = card?.optInt("callCount") ?: 0,
            hasOurRecord = card != null,
            identified = card != null || contactName != null,
            facts = strings("facts"),
            tasks = strings("tasks"),
            avatarColor = card?.optInt("avatarColor") ?: 0,
            photoPath = text("photo"),
            postCallNoteMode = card?.optInt("postCallNoteMode") ?: 0,
            callCountWindow = card?.optInt("callCountWindow") ?: 0,
            windowMonths = card?.optInt("windowMonths") ?: 0,
            lastCallAt = card?.optLong("lastCallAt") ?: 0L,
            lastNoteAt = card?.optLong("lastNoteAt") ?: 0L,
            addressForm = text("addressForm"),
            bypassNoteMute = card?.optBoolean("bypassNoteMute") ?: false,
            showLastTouch = card?.optBoolean("showLastTouch", true) ?: true,
        )
    }

    /** The unread voicemails of the provider, newest first; none when the app may not read them. */
    @JvmStatic
    fun unreadVoicemails(context: Context): List<Unread> {
        // Rows already read are discarded when the query throws, since the catch returns a fresh
        // empty list.
        val list = ArrayList<Unread>()
        // Only SecurityException is caught here; any other exception from the query reaches the
        // caller.
        try {
            context.contentResolver.query(VoicemailContract.Voicemails.CONTENT_URI,
                arrayOf(VoicemailContract.Voicemails._ID, VoicemailContract.Voicemails.NUMBER, VoicemailContract.Voicemails.TRANSCRIPTION,
                    VoicemailContract.Voicemails.DATE, VoicemailContract.Voicemails.PHONE_ACCOUNT_ID),
                "${VoicemailContract.Voicemails.IS_READ} = 0 AND ${VoicemailContract.Voicemails.DELETED} = 0", null,
                "${VoicemailContract.Voicemails.DATE} DESC")?.use { c ->
                while (c.moveToNext()) {
                    // Columns are read in projection order: id, number, transcription, date,
                    // account id. A null number or account becomes ""; the transcription stays
                    // nullable.
                    list.add(Unread(c.getLong(0), c.getString(1) ?: "", c.getString(2), c.getLong(3), c.getString(4) ?: ""))
                }
            }
        } catch (e: SecurityException) {
            return emptyList()
        }
        return list
    }

    /** The name to show for a number: its contact card's name, else the number itself. */
    @JvmStatic
    fun displayName(context: Context, number: String): String = lookupContactCard(context, number).name.ifBlank { number }

    /** Shows the unread voicemails in one notification, or removes it when there are none. */
    @JvmStatic
    fun refresh(context: Context) {
        // Without a notification manager nothing is posted or cancelled.
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        val unread = unreadVoicemails(context)
        // An empty list cancels the earlier notification, so reading or deleting the last
        // voicemail also removes it.
        if (unread.isEmpty()) {
            manager.cancel(VOICEMAIL_NOTIFICATION_ID)
            return
        }
        // ctx is used only for localized strings; the notification and its intent are built on the
        // original context.
        val ctx = withAppLocale(context)
        // Creating a channel whose id already exists is allowed and updates its name, so this runs
        // on every refresh and keeps the name in the current app language.
        manager.createNotificationChannel(NotificationChannel("voicemail", ctx.getString(R.string.voicemail_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT))
        // The query sorts by date descending, so first() is the newest unread voicemail.
        val latest = unread.first()
        val who = displayName(context, latest.number)
        // NEW_TASK is needed because context need not be an activity; the extra target=voicemail
        // travels with the tap.
        val open = PendingIntent.getActivity(context, 0,
            Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("target", "voicemail"),
            PendingIntent.FLAG_IMMUTABLE)
        // The title comes from a plural resource given the count twice, once to pick the form and
        // once as its argument. The text joins the latest caller and its transcription with " · ",
        // leaving out a missing transcription.
        manager.notify(VOICEMAIL_NOTIFICATION_ID, Notification.Builder(context, "voicemail")
            .setSmallIcon(R.drawable.ic_stat_call)
            .setContentTitle(ctx.resources.getQuantityString(R.plurals.car_brief_vm, unread.size, unread.size))
            .setContentText(listOfNotNull(who, latest.transcription).joinToString(" · "))
            .setWhen(latest.date)
            .setShowWhen(true)
            .setNumber(unread.size)
            .setContentIntent(open)
            .build())
    }

    /**
     * Does exactly what refresh does.
     */
    @JvmStatic
    fun refreshVoicemails(context: Context) = refresh(context)

    /**
     * One fixed id, so each refresh replaces the single voicemail notification instead of adding
     * another.
     */
    private const val VOICEMAIL_NOTIFICATION_ID = 4402

    /** The context with its resources in the given language. */
    @JvmStatic
    fun localizedContext(context: Context, language: String): Context {
        // The configuration is copied, so the original context's resources are left unchanged.
        val configuration = Configuration(context.resources.configuration)
        // Only a language is set, with no region or script.
        configuration.setLocale(Locale(language))
        return context.createConfigurationContext(configuration)
    }

    /** The locale chosen in the app (flutter.app_locale), or null for the system's. */
    @JvmStatic
    fun getAppLocale(context: Context): Locale? {
        // Reads the value that Flutter's shared_preferences plugin keeps in the
        // FlutterSharedPreferences file under its "flutter." key prefix.
        val tag = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .getString("flutter.app_locale", null)
        return if (tag.isNullOrBlank()) null else Locale(tag)
    }

    /** The context in the app's locale, or the context itself when the app follows the system. */
    @JvmStatic
    fun withAppLocale(context: Context): Context {
        // A missing or blank stored locale returns the context unchanged, so resources follow the
        // system.
        val locale = getAppLocale(context) ?: return context
        // Only the locale's language is carried over into the new context.
        return localizedContext(context, locale.language)
    }
}
