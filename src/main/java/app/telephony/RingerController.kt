/*
 * Plays the ring for an incoming call and undoes it afterwards. A call to start first picks a mode
 * from settings: a per-contact entry, then tag entries, then a global entry, and when none
 * applies, the phone's ringer mode. It then uses these to loop a ringtone, run a repeating
 * vibration, and, if enabled, speak the caller's name. Every method shares the fields of one
 * singleton and one main-looper handler. start and previewRingtones each call stopAll before they
 * set anything, so earlier sound, vibration, speech, timers and a changed alarm volume are cleared
 * or restored first. start then ends with the 90-second auto stop.
 */
package app.telephony

import android.content.Context
import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.util.Log
import app.callutil.VoicemailHelper
import androidx.security.crypto.MasterKey.Builder as EncryptedPrefsBuilder
import androidx.security.crypto.MasterKey.KeyScheme as MasterKeyScheme
import androidx.security.crypto.EncryptedSharedPreferences as EncryptedPrefsFactory
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme as PrefKeyEncryption
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme as ValueEncryption
import com.peldenex.peldenex_proto.MainActivity
import com.peldenex.peldenex_proto.R
import java.util.Locale
import kotlin.math.roundToInt
import org.json.JSONObject

/**
 * The fields hold at most one active ring at a time; the delayed checks posted on handler run on
 * the main thread and read the same fields that start and stopAll write.
 */
internal object RingerController {
    /**
     * This is the sound that stopAll stops. The 700 ms and 400 ms checks may replace it with
     * another sound, and the preview check compares identity against it.
     */
    private var currentRingtone: Ringtone? = null
    /**
     * This is set only after a vibration has actually been started, so stopAll cancels only a
     * vibrator that is running.
     */
    private var vibrator: Vibrator? = null
    // Annonce du nom : synthèse vocale du téléphone (libellé traduit),
    // répétée trois fois au plus.
    private var tts: TextToSpeech? = null
    /**
     * This counts how many times the announcement has been spoken for the current call.
     * announceCaller resets it, and speakAnnouncement stops at 3.
     */
    private var announceCount = 0
    /**
     * Every delayed action goes through this handler: the auto stop, the muted-sound checks, the
     * announcement repeats and the preview stop. That is why a single
     * removeCallbacksAndMessages(null) in stopAll cancels all of them.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Each start runs stopAll first, which removes any earlier timer. As a result, only the latest
     * call's 90 s countdown stays pending.
     */
    private fun scheduleAutoStop() {
        // Arrêt automatique de la sonnerie au bout de 90 s.
        handler.postDelayed({ stopAll() }, 90_000L)
    }

    // Volume du flux alarme : volume du contact (0,1–1) s'il est fourni,
    // sinon 3/5 du maximum, seulement si le flux est à 0. La valeur
    // d'origine est restituée en stopAll().
    private var savedAlarmVolume = -1
    /**
     * This holds the application context rather than the caller's context, so stopAll can restore
     * the volume without keeping an activity alive.
     */
    private var volumeContext: Context? = null

    /**
     * A finite, positive volume sets the alarm stream from that fraction, whatever its current
     * level. Any other value, such as NaN from start, only lifts a silent stream. Nothing is
     * recorded when the target equals the current level.
     */
    private fun setAlarmVolume(ctx: Context, volume: Double) {
        try {
            val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val current = am.getStreamVolume(AudioManager.STREAM_ALARM)
            val max = am.getStreamMaxVolume(AudioManager.STREAM_ALARM)
            // NaN n'est jamais > 0 : sans volume de contact on prend le repli.
            val av = volume
            // The abs test rejects NaN and infinities. For example, with max 7 and volume 0.5,
            // 7×0.5 = 3.5 rounds to 4. A volume of 0.02 is first raised to 0.1, giving 0.7, which
            // rounds to 1.
            val target = if (Math.abs(av) <= Double.MAX_VALUE && av > 0.0) {
                Math.max(1, (max * av.coerceIn(0.1, 1.0)).roundToInt())
            } else {
                // Flux déjà audible : on n'y touche pas.
                if (current > 0) return
                // This uses integer division, so with max 7 the result is 21/5 = 4. The max(1, …)
                // keeps a tiny maximum from giving 0.
                Math.max(1, max * 3 / 5)
            }
            if (target != current) {
                am.setStreamVolume(AudioManager.STREAM_ALARM, target, 0)
                // The level before the change is what stopAll writes back later.
                savedAlarmVolume = current
                volumeContext = ctx.applicationContext
            }
        } catch (e: Exception) {
            Log.w("AppRinger", "volume alarme impossible à relever", e)
        }
    }

    /**
     * Nothing is spoken unless the preference switch is on and the contact lookup reports an
     * identified contact with a non-blank name. The speech itself starts asynchronously, once the
     * engine reports it is ready.
     */
    private fun announceCaller(ctx: Context, phone: String, alarmStream: Boolean) {
        try {
            // Opt-in : sans l'interrupteur, aucune annonce.
            val prefs = ctx.getSharedPreferences(VS_PREFS, Context.MODE_PRIVATE)
            if (!prefs.getBoolean("flutter.ring_announce_name", false)) return
            val contact = VoicemailHelper.lookupContactCard(ctx, phone)
            val name = contact.name
            if (!contact.identified || name.isNullOrBlank()) return
            // Langue choisie dans l'app, sinon celle du téléphone.
            val lang = prefs.getString("flutter.app_locale", null)
                ?.takeIf { it.isNotBlank() }
            // The locale-specific context is used only to read the string resource; the engine
            // itself is built on the original ctx.
            val localized = if (lang == null) ctx else {
                val configuration = Configuration(ctx.resources.configuration)
                configuration.setLocale(Locale(lang))
                ctx.createConfigurationContext(configuration)
            }
            val text = localized.getString(R.string.ring_announce, name)
            // Système sans moteur vocal : silence, jamais d'erreur.
            announceCount = 0
            // The field is assigned at once, but the callback reads tts through the field. If
            // stopAll has nulled it meanwhile, setAudioAttributes is skipped and speakAnnouncement
            // returns without speaking.
            tts = TextToSpeech(ctx) { status ->
                if (status != TextToSpeech.SUCCESS) return@TextToSpeech
                // La suite se fait sur le fil principal.
                handler.post {
                    // La voix suit le flux de la sonnerie.
                    tts?.setAudioAttributes(buildAudioAttributes(alarmStream))
                    // This is the first of at most three announcements.
                    speakAnnouncement(text)
                }
            }
        } catch (e: Exception) {
            Log.w("AppRinger", "maybeAnnounce", e)
        }
    }

    /**
     * Each call replaces anything queued (QUEUE_FLUSH) and schedules the next call 7 s later.
     * Speech therefore happens at 0, 7 and 14 s after the engine is ready, and the fourth call
     * stops at the count check.
     */
    private fun speakAnnouncement(text: String) {
        if (tts == null || announceCount >= 3) return
        announceCount++
        tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "ring_announce")
        handler.postDelayed({ speakAnnouncement(text) }, 7_000L)
    }

    /**
     * The sound played is the given uri, or else the phone's default ringtone; with neither,
     * nothing plays. A uri that cannot be opened falls back to the default when that differs.
     */
    private fun playRingtone(context: Context, uri: Uri?, alarmStream: Boolean) {
        val defaultUri = RingtoneManager.getActualDefaultRingtoneUri(
            context, RingtoneManager.TYPE_RINGTONE
        )
        // When both the given uri and the default are null, the method returns here and
        // currentRingtone stays null.
        val target = uri ?: defaultUri ?: return
        val ringtone = RingtoneManager.getRingtone(context, target)
            ?: // Une sonnerie personnalisée disparue ne doit pas rendre
            // muet : repli sur la sonnerie par défaut du téléphone.
            (if (defaultUri != null && target != defaultUri)
                RingtoneManager.getRingtone(context, defaultUri) else null)
            ?: return
        // The audio attributes are set before play() so that the alarm or ringtone usage applies
        // from the first sound.
        ringtone.audioAttributes = buildAudioAttributes(alarmStream)
        ringtone.isLooping = true
        ringtone.play()
        currentRingtone = ringtone
        // Son personnalisé : 700 ms plus tard, repli sur la sonnerie par
        // défaut s'il reste muet.
        val fallback = defaultUri ?: return
        if (target == fallback) return
        // After 700 ms, if the stream this sound uses is at volume 0, the sound is swapped for the
        // default ringtone with the same attributes. Any exception here is ignored, so the first
        // sound keeps playing.
        handler.postDelayed({
            try {
                val am = context.getSystemService(Context.AUDIO_SERVICE)
                    as AudioManager
                // Flux effectif de la sonnerie.
                val streamNow = if (android.os.Build.VERSION.SDK_INT >= 36)
                    ringtone.audioAttributes.volumeControlStream
                else @Suppress("DEPRECATION")
                    ringtone.streamType
                val sv = am.getStreamVolume(streamNow)
                if (sv == 0) {
                    ringtone.stop()
                    RingtoneManager.getRingtone(context, fallback)
                        ?.let { fb ->
                            fb.audioAttributes = buildAudioAttributes(
                                alarmStream
                            )
                            fb.isLooping = true
                            fb.play()
                            currentRingtone = fb
                        }
                }
            } catch (_: Exception) {
            }
        }, 700L)
    }

    // Aperçu : premier son audible parmi les candidats, arrêt au bout
    // de 2,5 s.
    fun previewRingtones(
        activity: MainActivity,
        volume: Double
    ) {
        // stopAll runs first, so any previously saved alarm volume is restored before
        // setAlarmVolume records the current level as the new original.
        stopAll()
        try {
            setAlarmVolume(activity, volume)
            // Candidats : sonnerie, alarme, notification, puis toute
            // sonnerie valide.
            val ordered = listOfNotNull(
                RingtoneManager.getActualDefaultRingtoneUri(
                    activity,
                    RingtoneManager.TYPE_RINGTONE
                ),
                RingtoneManager.getActualDefaultRingtoneUri(
                    activity,
                    RingtoneManager.TYPE_ALARM
                ),
                RingtoneManager.getActualDefaultRingtoneUri(
                    activity,
                    RingtoneManager.TYPE_NOTIFICATION
                ),
                RingtoneManager.getValidRingtoneUri(activity)
            )
            // The search starts at index 0 and chains through the candidates via the 400 ms
            // checks.
            playFirstAudible(activity, ordered, 0)
            // This stop is timed from the first candidate. Its stopAll also removes any 400 ms
            // check still pending, which ends the chain.
            handler.postDelayed({ stopAll() }, 2_500L)
        } catch (e: Exception) {
            Log.w("AppRinger", "preview", e)
            stopAll()
        }
    }

    /**
     * The method moves to the next index in three cases: no ringtone can be opened, an exception
     * is thrown, or the stream is still at volume 0 after 400 ms. It always uses alarm usage. Past
     * the last index, it logs and stops.
     */
    private fun playFirstAudible(
        context: Context,
        candidates: List<Uri>,
        index: Int
    ) {
        if (index >= candidates.size) {
            Log.w("AppRinger", "preview : aucun candidat audible")
            return
        }
        try {
            val r = RingtoneManager.getRingtone(
                context,
                candidates[index]
            ) ?: return playFirstAudible(context, candidates, index + 1)
            r.audioAttributes = buildAudioAttributes(true)
            r.isLooping = true
            r.play()
            currentRingtone = r
            // 400 ms plus tard, si le son reste muet, on passe au
            // candidat suivant.
            handler.postDelayed({
                try {
                    // If stopAll or another play has replaced the current sound, this check does
                    // nothing.
                    if (currentRingtone !== r) return@postDelayed
                    val am = context.getSystemService(
                        Context.AUDIO_SERVICE
                    ) as AudioManager
                    val live = if (
                        android.os.Build.VERSION.SDK_INT >= 36
                    ) r.audioAttributes.volumeControlStream
                    else @Suppress("DEPRECATION") r.streamType
                    if (am.getStreamVolume(live) == 0) {
                        r.stop()
                        currentRingtone = null
                        // The muted sound has been stopped and cleared before the next candidate
                        // starts, so two candidates never loop together.
                        playFirstAudible(
                            context,
                            candidates,
                            index + 1
                        )
                    }
                } catch (_: Exception) {
                }
            }, 400L)
        } catch (e: Exception) {
            Log.w("AppRinger", "preview candidat ${index + 1}", e)
            playFirstAudible(context, candidates, index + 1)
        }
    }

    // Sonnerie utilisée pour un appel, chaîne complète :
    // son contact → tag → global → défaut téléphone. Lecture des prefs
    // Flutter + prefs chiffrées des cartes.
    private fun resolveRingtoneUri(context: Context, phone: String): Uri? {
        // The first non-blank "uri" found wins, in this order: the contact's map entry, then the
        // card's tags in array order, then the global entry. Any exception, including malformed
        // JSON in one of the maps, skips the remaining steps and returns the phone default, which
        // may be null.
        try {
            val prefs = context.getSharedPreferences(
                "FlutterSharedPreferences", Context.MODE_PRIVATE
            )
            // For example, "+33 6 12 34 56 78" gives the digits 33612345678 (11 of them), which
            // are cut to 612345678. Numbers with 9 or fewer digits are kept whole.
            val pnat = phone.filter { it.isDigit() }.let {
                if (it.length > 9) it.takeLast(9) else it
            }
            // Carte chiffrée (cid + tagKeys) indexée par les 9 derniers
            // chiffres du numéro.
            val card = try {
                // The key file uses AES256_SIV, which is deterministic, so looking up by the plain
                // pnat key finds the stored entry. Any failure to open the store gives a null
                // card, and only the global entry applies.
                val key = EncryptedPrefsBuilder(context)
                    .setKeyScheme(MasterKeyScheme.AES256_GCM).build()
                val store = EncryptedPrefsFactory.create(
                    context,
                    "call_cards",
                    key,
                    PrefKeyEncryption.AES256_SIV,
                    ValueEncryption.AES256_GCM
                )
                store.getString(pnat, null)?.let { JSONObject(it) }
            } catch (_: Exception) {
                null
            }
            if (card != null) {
                val cid = card.optString("cid")
                if (!cid.isNullOrBlank()) {
                    // A missing preference becomes "{}", so the lookup finds nothing and falls
                    // through to the tags.
                    val contacts = JSONObject(
                        prefs.getString("flutter.ringtone_contacts", "{}") ?: "{}"
                    )
                    contacts.optJSONObject(cid)?.optString("uri")
                        ?.takeIf { it.isNotBlank() }?.let { return Uri.parse(it) }
                }
                val tagsMap = JSONObject(
                    prefs.getString("flutter.ringtone_tags", "{}") ?: "{}"
                )
                card.optJSONArray("tagKeys")?.let { arr ->
                    for (i in 0 until arr.length()) {
                        val key = arr.optString(i)
                        tagsMap.optJSONObject(key)?.optString("uri")
                            ?.takeIf { it.isNotBlank() }?.let { return Uri.parse(it) }
                    }
                }
            }
            // The global entry is also a JSON object, and only its "uri" field is read.
            val global = prefs.getString("flutter.ringtone_global", null)
            if (global != null) {
                val uri = JSONObject(global).optString("uri")
                if (uri.isNotBlank()) return Uri.parse(uri)
            }
        } catch (e: Exception) {
            Log.w("AppRinger", "resolve", e)
        }
        return RingtoneManager.getActualDefaultRingtoneUri(
            context, RingtoneManager.TYPE_RINGTONE
        )
    }

    // Flux alarme (ignore le mode silencieux) ou flux sonnerie.
    private fun buildAudioAttributes(alarmStream: Boolean): AudioAttributes =
        AudioAttributes.Builder()
            .setUsage(
                if (alarmStream) AudioAttributes.USAGE_ALARM
                else AudioAttributes.USAGE_NOTIFICATION_RINGTONE
            )
            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()

    // Préférences partagées côté Flutter.
    private const val VS_PREFS = "FlutterSharedPreferences"

    /**
     * An entry is kept only if its mode is "always", "vibrate" or "never" and its "until" time, in
     * epoch milliseconds, has not passed. A missing or zero "until" never expires. A rejected
     * entry lets the lookup continue to the next level.
     */
    private fun activeEntry(entry: JSONObject?): JSONObject? {
        if (entry == null) return null
        val mode = entry.optString("mode")
        if (mode != "always" && mode != "vibrate" && mode != "never") return null
        // Échéance dépassée = réglage expiré.
        val until = entry.optLong("until", 0L)
        // For example, until = now − 1 gives null here, so a contact entry that has expired yields
        // to the tag or global entries.
        if (until > 0L && until <= System.currentTimeMillis()) return null
        return entry
    }

    // Réglage de sonnerie d'un appel : contact, puis tags, puis global ;
    // null sinon.
    fun findSoundEntry(context: Context, phone: String): JSONObject? {
        try {
            val prefs = context.getSharedPreferences(VS_PREFS, Context.MODE_PRIVATE)
            val digits = phone.filter { it.isDigit() }
            val pnat = if (digits.length > 9) digits.takeLast(9) else digits
            // Carte chiffrée (cid + tagKeys) indexée par les 9 derniers
            // chiffres du numéro.
            val card = try {
                val key = EncryptedPrefsBuilder(context)
                    .setKeyScheme(MasterKeyScheme.AES256_GCM).build()
                val store = EncryptedPrefsFactory.create(
                    context,
                    "call_cards",
                    key,
                    PrefKeyEncryption.AES256_SIV,
                    ValueEncryption.AES256_GCM
                )
                store.getString(pnat, null)?.let { JSONObject(it) }
            } catch (_: Exception) {
                null
            }
            if (card != null) {
                val cid = card.optString("cid")
                if (!cid.isNullOrBlank()) {
                    val byContact = JSONObject(
                        prefs.getString("flutter.ring_sound_contacts", "{}") ?: "{}"
                    )
                    activeEntry(byContact.optJSONObject(cid))?.let { return it }
                }
                val tagsMap = JSONObject(
                    prefs.getString("flutter.ring_sound_tags", "{}") ?: "{}"
                )
                // The tags are checked in the card's array order, and the first active entry wins.
                card.optJSONArray("tagKeys")?.let { arr ->
                    for (i in 0 until arr.length()) {
                        val entry = activeEntry(
                            tagsMap.optJSONObject(arr.optString(i))
                        )
                        if (entry != null) return entry
                    }
                }
            }
            // The global entry passes through activeEntry as well, so an expired global setting
            // also gives null.
            prefs.getString("flutter.ring_sound_global", null)?.let {
                activeEntry(JSONObject(it))?.let { entry -> return entry }
            }
        } catch (e: Exception) {
            Log.w("AppRinger", "soundEntry", e)
        }
        return null
    }

    // Vibration forcée pour le contact de ce numéro.
    fun isVibrateForContact(context: Context, phone: String): Boolean {
        try {
            val digits = phone.filter { it.isDigit() }
            val pnat = if (digits.length > 9) digits.takeLast(9) else digits
            // Carte chiffrée (cid + tagKeys) indexée par les 9 derniers
            // chiffres du numéro.
            val card = try {
                val key = EncryptedPrefsBuilder(context)
                    .setKeyScheme(MasterKeyScheme.AES256_GCM).build()
                val store = EncryptedPrefsFactory.create(
                    context,
                    "call_cards",
                    key,
                    PrefKeyEncryption.AES256_SIV,
                    ValueEncryption.AES256_GCM
                )
                store.getString(pnat, null)?.let { JSONObject(it) }
            } catch (_: Exception) {
                null
            }
            val cid = card?.optString("cid").orEmpty()
            if (cid.isNotBlank()) {
                val prefs = context.getSharedPreferences(VS_PREFS, Context.MODE_PRIVATE)
                val byContact = JSONObject(
                    prefs.getString("flutter.ring_vibrate_contacts", "{}") ?: "{}"
                )
                return byContact.optBoolean(cid, false)
            }
        } catch (_: Exception) {
        }
        return false
    }

    /**
     * A breakthrough call always sounds and vibrates. Other calls follow findSoundEntry: "never"
     * or "vibrate" return early, and the remaining cases continue to the ringtone. Every path that
     * starts sound or vibration ends with scheduleAutoStop.
     */
    fun start(context: Context, phone: String, breakthrough: Boolean) {
        // ─── Percée : flux alarme hors mode sonnerie normal, vibration
        //     forcée, annonce si activée. ───
        if (breakthrough) {
            stopAll()
            var alarmStream = false
            try {
                val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Silent and vibrate ringer modes switch to the alarm stream. NaN makes
                // setAlarmVolume raise the alarm stream only when it is at 0, to 3/5 of its
                // maximum.
                alarmStream = am.ringerMode != AudioManager.RINGER_MODE_NORMAL
                if (alarmStream) setAlarmVolume(context, Double.NaN)
                playRingtone(context, resolveRingtoneUri(context, phone), alarmStream)
                // The vibration is forced here, whatever the phone's vibrate-when-ringing setting.
                vibrate(context, true, alarmStream)
                announceCaller(context, phone, alarmStream)
            } catch (e: Exception) {
                // The fallback reuses the alarmStream value reached before the failure: false if
                // reading the ringer mode itself threw.
                Log.w("AppRinger", "percée — repli sonnerie système", e)
                try {
                    playRingtone(context, RingtoneManager.getActualDefaultRingtoneUri(
                        context, RingtoneManager.TYPE_RINGTONE
                    ), alarmStream)
                } catch (e2: Exception) {
                    Log.e("AppRinger", "repli impossible", e2)
                }
            }
            // The auto stop is scheduled even after the fallback, so a ring started there also
            // ends within 90 s.
            scheduleAutoStop()
            return
        }
        // ─── Réglage du contact : vibreur seul, silence, sonnerie forcée,
        //     ou comportement du téléphone. ───
        stopAll()
        var alarmStream = false
        try {
            val entry = findSoundEntry(context, phone)
            // "never" returns before anything is started, so no auto stop is needed. A "vibrate"
            // entry in silent mode also returns with nothing started.
            when (entry?.optString("mode")) {
                "never" -> return
                "vibrate" -> {
                    val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // Mode silencieux : pas même de vibration.
                    if (am.ringerMode == AudioManager.RINGER_MODE_SILENT) return
                    // Vibreur seul : aucun son — ni sonnerie, ni annonce.
                    vibrate(context, true, false)
                    scheduleAutoStop()
                    return
                }
            }
            // « always » : hors mode sonnerie normal, flux alarme au volume
            // du contact. Sinon : mode du téléphone (silence, vibreur ou
            // sonnerie).
            alarmStream = if (entry != null && entry.optString("mode") == "always") {
                val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val on = am.ringerMode != AudioManager.RINGER_MODE_NORMAL
                if (on) setAlarmVolume(context, entry.optDouble("volume"))
                on
            } else {
                val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // Without a contact setting, a silent phone stays silent and a phone in vibrate
                // mode only vibrates; normal mode goes on to the ringtone.
                when (am.ringerMode) {
                    AudioManager.RINGER_MODE_SILENT -> return
                    AudioManager.RINGER_MODE_VIBRATE -> {
                        vibrate(context, true, false)
                        scheduleAutoStop()
                        return
                    }
                }
                false
            }
            playRingtone(context, resolveRingtoneUri(context, phone), alarmStream)
            // Vibration is forced on the alarm stream or when the contact's vibrate flag is set.
            // Otherwise it follows the phone's vibrate-when-ringing setting.
            vibrate(context, alarmStream || isVibrateForContact(context, phone), alarmStream)
            announceCaller(context, phone, alarmStream)
        } catch (e: Exception) {
            Log.w("AppRinger", "start — repli sonnerie système", e)
            try {
                playRingtone(context, RingtoneManager.getActualDefaultRingtoneUri(
                    context, RingtoneManager.TYPE_RINGTONE
                ), alarmStream)
            } catch (e2: Exception) {
                Log.e("AppRinger", "repli impossible", e2)
            }
        }
        scheduleAutoStop()
    }

    @JvmStatic
    fun stopAll() {
        // This runs first, so no pending check or repeat can start a new sound after the sound
        // below has been stopped.
        handler.removeCallbacksAndMessages(null)
        try {
            currentRingtone?.stop()
        } catch (e: Exception) {
            Log.w("AppRinger", "stop ringtone", e)
        }
        currentRingtone = null
        // Volume alarme d'origine restitué.
        if (savedAlarmVolume >= 0 && volumeContext != null) {
            try {
                val am = volumeContext!!
                    .getSystemService(Context.AUDIO_SERVICE) as AudioManager
                am.setStreamVolume(AudioManager.STREAM_ALARM, savedAlarmVolume, 0)
            } catch (e: Exception) {
                Log.w("AppRinger", "volume alarme impossible à rendre", e)
            }
        }
        // These are reset even if restoring failed, so a later stopAll never writes an old level
        // back.
        savedAlarmVolume = -1
        volumeContext = null
        try {
            vibrator?.cancel()
        } catch (e: Exception) {
            Log.w("AppRinger", "stop vibrator", e)
        }
        vibrator = null
        try {
            tts?.stop()
            // shutdown releases the engine; each announcement builds a new one.
            tts?.shutdown()
        } catch (e: Exception) {
            Log.w("AppRinger", "stop tts", e)
        }
        tts = null
    }

    // Vibration en boucle ; sans « force », suit le réglage « vibrer
    // pendant la sonnerie » du téléphone.
    private fun vibrate(context: Context, force: Boolean, alarmStream: Boolean) {
        try {
            if (!force) {
                val setting = Settings.System.getInt(
                    context.contentResolver, Settings.System.VIBRATE_WHEN_RINGING, 1
                )
                if (setting != 1) return
            }
            val manager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)
                as? VibratorManager
            // When VibratorManager is not returned, the older VIBRATOR_SERVICE lookup is used;
            // with neither, the method returns without vibrating.
            val v = manager?.defaultVibrator
                ?: @Suppress("DEPRECATION")
                (context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)
                ?: return
            // Rythme régulier en boucle : 800 ms de vibration, 800 ms de pause.
            v.vibrate(
                VibrationEffect.createWaveform(longArrayOf(0, 800, 800), 0),
                AudioAttributes.Builder()
                    .setUsage(
                        if (alarmStream) AudioAttributes.USAGE_ALARM
                        else AudioAttributes.USAGE_NOTIFICATION_RINGTONE
                    )
                    .build()
            )
            vibrator = v
        } catch (e: Exception) {
            Log.w("AppRinger", "vibrate", e)
        }
    }

}
