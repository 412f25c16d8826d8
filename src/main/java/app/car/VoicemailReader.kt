package app.car

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.VoicemailContract
import android.speech.tts.TextToSpeech
import android.telecom.TelecomManager
import android.util.Log

import androidx.car.app.AppManager
import androidx.car.app.CarContext

import app.callutil.VoicemailHelper
import app.data.CallCardLoader
import app.io.SqlOperation
import androidx.car.app.connection.CarConnection

import com.peldenex.peldenex_proto.R

import java.io.File
import java.util.Locale

/**
 * Messagerie vocale et annonces sur l'autoradio : annonce vocale (TTS) des appels entrants,
 * lecture des messages vocaux via [VoicemailContract], brief vocal et appel depuis la voiture.
 */
object VoicemailReader {

    // The car's projection signals: the CarConnection type (incomingCallAnnounce), a live car
    // screen (ringAnnounce), a live media session (voicemailAnnounce). With none, no call is announced.
    @Volatile @JvmField var incomingCallAnnounce = false
    @Volatile @JvmField var ringAnnounce = false
    @Volatile @JvmField var voicemailAnnounce = false

    @JvmField var carSession: CarConnection? = null

    // Observes the car connection type (CarConnection) for the whole process.
    @JvmField val lock = CarConnectionObserver()

    // Moteur TTS partagé, créé à la première annonce.
    @JvmField var tts: TextToSpeech? = null
    @Volatile @JvmField var ttsReady = false

    /**
     * Annonce l'appel entrant sur l'autoradio, seulement si l'appelant est identifié.
     * Contenu lu = nom + entreprise + tutoiement/vouvoiement, puis la première tâche
     * (ou à défaut la note) du contact.
     */
    fun announceCall(context: Context, phoneNumber: String) {

        // Pas de case cochée -> rien.
        if (!incomingCallAnnounce && !ringAnnounce && !voicemailAnnounce) return
        if (phoneNumber.isBlank()) return
        val card = VoicemailHelper.lookupContactCard(context, phoneNumber)

        // An unidentified caller or a blank name returns with no announcement.
        val texte = if (card.identified && !card.name.isNullOrBlank()) {
            // Textes dans la locale choisie dans l'app, sinon celle du système.
            val saved = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.app_locale", null)
            // An absent or blank preference keeps the system locale.
            val locale = if (saved.isNullOrBlank()) null else Locale(saved)
            val uiCtx: Context = if (locale == null) {
                context
            } else {
                // The configuration is copied, so the caller's resources keep their own locale.
                val cfg = Configuration(context.resources.configuration)
                cfg.setLocale(locale)
                context.createConfigurationContext(cfg)
            }
            val sb = StringBuilder()
            sb.append(uiCtx.getString(R.string.car_announce_call, card.name))
            // Entreprise
            if (!card.company.isNullOrBlank()) sb.append(", ${card.company}")
            // Tutoiement ou vouvoiement, selon la fiche (sinon rien)
            if (card.addressForm == "tu") {
                sb.append(uiCtx.getString(R.string.car_announce_tu))
            } else if (card.addressForm == "vous") {
                sb.append(uiCtx.getString(R.string.car_announce_vous))
            }

            sb.append(". ")

            // Première tâche non vide, sinon la note du contact.
            val note = card.tasks.firstOrNull()?.takeIf { !it.isNullOrBlank() }
                ?: card.noteText
            if (!note.isNullOrBlank()) sb.append(note)

            sb.toString()
        } else {
            // Appelant non identifié -> pas d'annonce.
            return
        }
        // Non-bloquant (fire & forget)

        val appCtx = context.applicationContext
        val engine = tts
        // tts is read once, so the null check and speak() use the same engine.
        if (engine != null && ttsReady) {

            // QUEUE_FLUSH cuts off whatever is being spoken, so only the latest caller is heard.
            engine.speak(texte, TextToSpeech.QUEUE_FLUSH, null, "peldenex-incoming-call")
        } else {

            // Until ttsReady is set, every call builds a new engine. The text and flush mode go to
            // the listener instead of being spoken here.
            engine?.shutdown() // an engine still starting is released first
            tts = TextToSpeech(appCtx, CarCallBroadcaster.TtsInitListener(texte, TextToSpeech.QUEUE_FLUSH, appCtx))
        }
    }

    /**
     * Copie l'audio du message vocal dans le cache privé (`cacheDir`) et retourne le chemin
     * local, ou null si l'id est invalide ou la copie échoue. Le nom du fichier est dérivé
     * de l'id et l'extension du type MIME.
     */
    fun cacheVoicemailAudio(context: Context, voicemailId: Long): String? {
        // The id 0 is also what loadVoicemails stores when the _ID column is absent.
        if (voicemailId <= 0L) return null

        val uri: Uri = ContentUris.withAppendedId(VoicemailContract.Voicemails.CONTENT_URI, voicemailId)
        // A null or unlisted MIME type falls back to "amr".
        val ext = when (context.contentResolver.getType(uri)) {

            "audio/mp4", "audio/m4a", "audio/aac" -> "m4a"
            "audio/3gpp" -> "3gp"
            "audio/mpeg" -> "mp3"
            else -> "amr"
        }
        // The file name depends only on the id, so a repeat call overwrites the same file.
        var out = File(context.cacheDir, "vm_car_$voicemailId.$ext")
        try {
            // A null stream returns before the output file is created.
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { ins ->
                out.outputStream().use { outs -> ins.copyTo(outs) }
            }
            return out.absolutePath
        } catch (e: Exception) {
            Log.w("VoicemailReader", "cache audio failed for $voicemailId: ${e.message}")
            return null
        }
    }

    /**
     * Lignes du brief vocal (compteurs uniquement) : appels manqués, messages vocaux et
     * tâches d'après [CallCardLoader], textes tirés de [uiCtx] (plurals
     * car_brief_missed/vm/tasks).
     */
    fun buildBriefingLines(
        appCtx: Context,
        uiCtx: Context,
    ): ArrayList<String> {
        val (missed, vm, tasks) = CallCardLoader.loadStats(appCtx)
        val lines = ArrayList<String>()
        if (missed > 0) {
            // The count is both the plural selector and the format argument.
            lines.add(uiCtx.resources.getQuantityString(R.plurals.car_brief_missed, missed.toInt(), missed.toInt()))
        }
        if (vm > 0) {
            lines.add(uiCtx.resources.getQuantityString(R.plurals.car_brief_vm, vm, vm))
        }
        if (tasks > 0) {

            lines.add(uiCtx.resources.getQuantityString(R.plurals.car_brief_tasks, tasks.toInt(), tasks.toInt()))
        }
        // The list is empty when all three counters are zero, and buildBriefing relies on that for
        // its fallback.
        return lines
    }

    /**
     * Crée le NotificationChannel des notes vocales voiture s'il n'existe pas encore.
     * Nom et description suivent la locale choisie dans l'app.
     */
    fun createNoteChannel(context: Context) {
        // Without a NotificationManager no channel is created.
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        // Canal déjà créé -> rien. Le nom/la desc suivent la locale CHOISIE (préférences de
        // l'app), pas celle du système.

        if (nm.getNotificationChannel("car_voice_note") != null) return

        val saved = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .getString("flutter.app_locale", null)
        val locale = if (saved.isNullOrBlank()) null else Locale(saved)
        val uiCtx: Context = if (locale == null) {
            context
        } else {
            val cfg = Configuration(context.resources.configuration)
            cfg.setLocale(locale)
            context.createConfigurationContext(cfg)
        }
        nm.createNotificationChannel(
            NotificationChannel(
                "car_voice_note",
                uiCtx.getString(R.string.car_note_channel_name),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply { description = uiCtx.getString(R.string.car_note_channel_desc); setShowBadge(false) }
        )
    }

    /**
     * Charge la liste des messages vocaux via le content provider standard, du plus récent
     * au plus ancien. Sans permission ([SecurityException]) : liste vide. Le nom affiché est
     * celui du contact identifié par [VoicemailHelper.lookupContactCard], sinon le numéro
     * brut, ou « Numéro inconnu » si le numéro est blanc.
     */
    @JvmStatic fun loadVoicemails(context: Context): List<VmItem> {
        val items = ArrayList<VmItem>()
        val cursor = try {
            context.contentResolver.query(
                VoicemailContract.Voicemails.CONTENT_URI,
                null,
                null,
                null,
                "${VoicemailContract.Voicemails.DATE} DESC",
            )
        } catch (e: SecurityException) {
            // A denied read leaves the cursor null, so the result is an empty list.
            Log.w("VoicemailReader", "voicemail read denied: " + e.message)
            null
        }
        cursor?.use { c ->

            val idIdx = c.getColumnIndex(VoicemailContract.Voicemails._ID)
            val numIdx = c.getColumnIndex(VoicemailContract.Voicemails.NUMBER)
            val dateIdx = c.getColumnIndex(VoicemailContract.Voicemails.DATE)
            val durIdx = c.getColumnIndex(VoicemailContract.Voicemails.DURATION)
            val readIdx = c.getColumnIndex(VoicemailContract.Voicemails.IS_READ)
            val hasIdx = c.getColumnIndex(VoicemailContract.Voicemails.HAS_CONTENT)
            val trIdx = c.getColumnIndex(VoicemailContract.Voicemails.TRANSCRIPTION)
            while (c.moveToNext()) {

                val number = if (numIdx >= 0) c.getString(numIdx) ?: "" else ""

                // numéro blanc -> null -> « Numéro inconnu ».

                val dispatchNumber = number.takeIf { it.isNotBlank() }
                val contactName = dispatchNumber?.let { n ->
                    val card = VoicemailHelper.lookupContactCard(context, n)
                    if (card.identified && !card.name.isNullOrBlank()) card.name else null
                } ?: if (number.isBlank()) "Num\u00e9ro inconnu" else number
                items.add(
                    VmItem(
                        vmId = if (idIdx >= 0) c.getLong(idIdx) else 0L,
                        number = number,
                        contactName = contactName,
                        dateMillis = if (dateIdx >= 0) c.getLong(dateIdx) else 0L,
                        durationSec = if (durIdx >= 0) c.getLong(durIdx) else 0L,
                        hasContent = hasIdx >= 0 && c.getInt(hasIdx) == 1,
                        isRead = readIdx >= 0 && c.getInt(readIdx) == 1,
                        transcription = if (trIdx >= 0) c.getString(trIdx)?.takeIf { it.isNotBlank() } else null,
                    )
                )
            }
        }

        // Regroupe les doublons d'un même message (même numéro, même seconde) : garde la ligne
        // de plus haut rang, à égalité celle de plus grand id, et agrège l'état « lu » (un
        // doublon est lu s'il l'est quelque part).
        return items.groupBy { "${it.number}|${it.dateMillis / 1000}" }.map { (_, msgs) ->
            val best = msgs.maxWith(compareBy({ rank(it) }, { it.vmId }))
            best.copy(isRead = msgs.any { it.isRead })
        }
    }

    /** Rang anti-doublon : plus haut = ligne plus riche (audio +2, transcription +1). */
    fun rank(item: VmItem): Int = (if (item.hasContent) 2 else 0) + (if (item.transcription != null) 1 else 0)

    /**
     * Marque le message comme lu dans le content provider.
     * Échec toléré : il est seulement journalisé.
     */
    fun markVoicemailRead(context: Context, voicemailId: Long) {
        if (voicemailId <= 0L) return
        val uri: Uri = ContentUris.withAppendedId(VoicemailContract.Voicemails.CONTENT_URI, voicemailId)
        try {
            context.contentResolver.update(
                uri,
                ContentValues().apply { put(VoicemailContract.Voicemails.IS_READ, 1) },
                null, null,
            )
        } catch (e: Exception) {
            Log.w("VoicemailReader", "mark read failed for $voicemailId: ${e.message}")
        }
    }

    // Appelle et montre un toast sur la voiture.
    @JvmStatic fun callAndShowToast(carContext: CarContext, phoneNumber: String, contactName: String) {
        val tm = carContext.getSystemService(TelecomManager::class.java)
        var ok: Boolean
        try {
            // Numéro blanc ou pas de TelecomManager -> échec, annoncé par le toast.
            if (phoneNumber.isNotBlank() && tm != null) {
                // The number is normalized before it goes into the tel: URI, and no extras are
                // passed.
                tm.placeCall(Uri.fromParts("tel", SqlOperation.normalizePhoneNumber(carContext, phoneNumber), null), Bundle())
                ok = true
            } else {
                ok = false
            }
        } catch (e: SecurityException) {
            // Without call permission placeCall throws here, and the toast then shows the failure
            // text.
            ok = false
        }

        // After trying to dial, inform about the outcome.

        val saved = carContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .getString("flutter.app_locale", null)
        val locale = if (saved.isNullOrBlank()) null else Locale(saved)
        val uiCtx: Context = if (locale == null) {
            carContext
        } else {
            val cfg = Configuration(carContext.resources.configuration)
            cfg.setLocale(locale)
            carContext.createConfigurationContext(cfg)
        }

        // ok only means placeCall returned without throwing, not that the call connected.
        val text = if (ok) {
            uiCtx.getString(R.string.car_call_toast, contactName)
        } else {
            uiCtx.getString(R.string.car_call_failed)
        }

        val host = carContext.getCarService(AppManager::class.java)
        host.showToast(text, android.widget.Toast.LENGTH_SHORT)

    }

    /** Texte du brief vocal : les lignes de compteurs puis au plus trois rappels
     *  (noms distincts, non vides). */
    @JvmStatic fun buildBriefing(context: Context): String {
        val saved = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .getString("flutter.app_locale", null)
        val locale = if (saved.isNullOrBlank()) null else Locale(saved)
        // La locale choisie dans l'app, sinon celle du système.
        val uiCtx: Context = if (locale == null) {
            context
        } else {
            val cfg = Configuration(context.resources.configuration)
            cfg.setLocale(locale)
            context.createConfigurationContext(cfg)
        }
        val lines = buildBriefingLines(context, uiCtx)

        // Rappels : trois noms distincts au plus.
        val rappels = CallCardLoader.loadCallRows(context)
            .map { it.name }
            .filter { it.isNotBlank() }
            .distinct()
            .take(3)
        return when {
            // The fallback text is used only when there are no counters and no callbacks.
            lines.isEmpty() && rappels.isEmpty() -> uiCtx.getString(R.string.car_brief_empty)
            else -> buildString {
                append(lines.joinToString(", "))
                // isNotEmpty() looks at the builder, so ". " follows only when counter lines were
                // written, e.g. "L1, L2. " then the callback sentence.
                if (isNotEmpty()) append(". ")
                if (rappels.isNotEmpty()) {

                    append(uiCtx.getString(R.string.car_brief_callback, rappels.joinToString(", ")))
                    append('.')
                }
            }
        }
    }
}
