/*
 * Serves a media browse tree to Android Auto and plays what the driver picks from it: a day
 * briefing, tour cards spoken by text-to-speech, and voicemail audio files. onCreate opens a
 * MediaSession, and its token lets browsers connect. onGetRoot and onLoadChildren answer browsing,
 * while playItem starts playback and chooses speech or a MediaPlayer by item kind. Every built
 * item is stored in itemCache by media id, and the last list per category becomes the queue that
 * skipRelative walks. Text is localized per call by reading the app locale from shared preferences
 * and building a configuration context from it.
 */
package com.peldenex.peldenex_proto.car

import android.service.media.MediaBrowserService.BrowserRoot as MutexHolder
import androidx.car.app.connection.CarConnection
import app.car.CarMediaLoader
import app.car.CarScreenKind
import app.car.MediaEntry
import app.car.MediaErrorListener
import app.car.MediaPreparedListener
import app.car.MediaSessionCallback
import app.car.NextTrackCompletionListener
import app.car.ScanOrSpeakAction
import app.car.VoicemailReader
import app.peldenex.util.PeldeNexUtils
import android.service.media.MediaBrowserService as BrowsableMediaService
import app.io.SqlOperation
import app.telephony.TourCard
import app.telephony.TtsInitListener2
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.media.browse.MediaBrowser as MediaBrowserCompat
import android.media.MediaDescription
import android.media.MediaMetadata as MediaMetadataCompat
import android.media.session.MediaSession
import android.media.session.PlaybackState as PlaybackStateCompat
import android.text.format.DateUtils
import android.util.Log
import com.peldenex.peldenex_proto.R
import java.io.File
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

/**
 * Service média pour la projection Android Auto.
 *
 * Expose un arbre de dossiers (vue Média du HU) :
 *   racine
 *     ├─ "f_brief" → briefing du jour (item unique)
 *     ├─ "f_tour"  → tournée (fiches locales)
 *     └─ "f_vm"    → messages vocaux
 *
 * Les dossiers sont navigables (FLAG_BROWSABLE). La tournée et les messages
 * vocaux sont chargés sur un Thread de fond.
 *
 * Les messages vocaux sont lus via MediaPlayer sur un fichier local.
 */
class CarMediaService : BrowsableMediaService() {

    /**
     * Created in onCreate and released in onDestroy; reading it before onCreate would throw, as it
     * is lateinit.
     */
    lateinit var session: MediaSession
    lateinit var audioManager: AudioManager
    /**
     * Set by startPlayback and cleared by releasePlayer, which always puts it back to null.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Kept so abandonAudioFocus can hand the same request object back to the AudioManager.
     */
    var audioFocusRequest: AudioFocusRequest? = null

    // TTS natif Android
    @JvmField
    var tts: android.speech.tts.TextToSpeech? = null
    /**
     * speak runs synthesis at once only when this is true and tts is non-null; otherwise the
     * action waits in pendingSpeech.
     */
    @JvmField
    var ttsReady = false
    /**
     * Holds a single waiting action; each call to speak while the engine is not ready replaces the
     * previous one.
     */
    @JvmField
    var pendingSpeech: ScanOrSpeakAction? = null

    // Item en cours de lecture
    var currentItem: MediaEntry? = null
    @JvmField
    var pendingLabel: String? = null
    @JvmField
    var lastSeekPosition = 0L

    /**
     * Handler bound to the main looper, for posting work back to the main thread.
     */
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Every item built by the build methods, keyed by media id (for example "brief",
     * "tour_<number>", "vm_<vmId>"); a concurrent map, so it can be filled and read from different
     * threads without extra locking.
     */
    val itemCache = ConcurrentHashMap<String, MediaEntry>()

    // Derniers items chargés par catégorie, repris comme file de lecture.
    @Volatile var tourItems: List<MediaEntry> = emptyList()
    /**
     * Like tourItems, each list is replaced as a whole after being built, and the volatile write
     * makes the new reference visible to other threads.
     */
    @Volatile var voicemailItems: List<MediaEntry> = emptyList()
    /**
     * Only playItem fills this, when a BRIEF item starts: the brief item first, then the day's
     * cards.
     */
    @Volatile var briefItems: List<MediaEntry> = emptyList()

    // File de lecture courante (suivant / précédent).
    @JvmField var queue: List<MediaEntry> = emptyList()

    /**
     * Attached to the session in onCreate and detached in onDestroy before the session is
     * released.
     */
    val sessionCallback = MediaSessionCallback(this, 0)

    // ──────────────────────────────────────────────
    // Cycle de vie
    // ──────────────────────────────────────────────
    override fun onCreate() {
        super.onCreate()

        // Arme l'observation de CarConnection dès que le service média vit (une seule fois).
        val ctx = applicationContext
        if (VoicemailReader.carSession == null) {
            VoicemailReader.carSession = CarConnection(ctx.applicationContext)
                .also { holder -> holder.type.observeForever(VoicemailReader.lock) }
            Log.i("CarDiag", "observation CarConnection armee")
        }

        // getSystemService has a nullable result; the !! makes onCreate fail at once rather than
        // leave audioManager uninitialised.
        audioManager = getSystemService(AudioManager::class.java)!!

        // The session is made active right away, so the host can bind to it before anything plays.
        session = MediaSession(this, "CarMediaSession").apply {
            setCallback(sessionCallback)
            isActive = true
        }

        // Publication du jeton de session auprès du service de navigation.
        sessionToken = session.sessionToken
        // An initial STATE_NONE with no custom actions, since currentItem is still null.
        updatePlaybackState(PlaybackStateCompat.STATE_NONE)
    }

    /**
     * Clears only the flag that onGetRoot sets; the logged value is the OR of the three announce
     * flags, so it stays true while either of the other two is set. The player, audio focus, TTS
     * engine and session are then released in turn.
     */
    override fun onDestroy() {
        // Le service média n'est plus actif pour la projection.
        VoicemailReader.voicemailAnnounce = false
        Log.i("CarDiag", "mediaAlive=false -> projected=" +
                (VoicemailReader.incomingCallAnnounce || VoicemailReader.ringAnnounce || VoicemailReader.voicemailAnnounce))
        releasePlayer()
        abandonAudioFocus()
        tts?.stop()
        tts?.shutdown()
        tts = null
        // Libère la session : callbacks, jeton et session framework.
        session.setCallback(null)
        session.release()
        super.onDestroy()
    }

    /**
     * Every client gets the same root id "makitso_car_root" with no extras; only the Android Auto
     * host package also sets voicemailAnnounce, which onDestroy clears again.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): MutexHolder {
        Log.i("CarDiag", "media onGetRoot par $clientPackageName")
        // Android Auto (gearhead) : le service média compte comme actif pour la projection.
        if (clientPackageName == "com.google.android.projection.gearhead") {
            VoicemailReader.voicemailAnnounce = true
            Log.i("CarDiag", "mediaAlive=true -> projected=" +
                    (VoicemailReader.incomingCallAnnounce || VoicemailReader.ringAnnounce || VoicemailReader.voicemailAnnounce))
        }
        return MutexHolder("makitso_car_root", null)
    }

    /**
     * Chooses a context for strings: if "flutter.app_locale" is missing or blank, the service's
     * own context is used. Otherwise it uses a configuration context with that locale, so titles
     * follow the app language rather than the device one. Every method that reads strings repeats
     * the same lookup.
     */
    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        Log.i("CarDiag", "media onLoadChildren $parentId")
        val sp = getSharedPreferences("FlutterSharedPreferences", android.content.Context.MODE_PRIVATE)
        val locale = sp.getString("flutter.app_locale", null)?.takeIf { it.isNotBlank() }?.let { Locale(it) }
        val ctx = if (locale == null) this else android.content.res.Configuration(resources.configuration)
            .also { it.setLocale(locale) }.let { createConfigurationContext(it) }
        when (parentId) {
            // Racine : briefing, tournée et messagerie vocale.
            "makitso_car_root" -> {
                // The three folders are browsable, not playable, so opening one makes the host
                // call onLoadChildren again with that folder's id.
                result.sendResult(mutableListOf(
                    buildMenuItem("f_brief", ctx.getString(R.string.car_home_daybrief), "ic_car_daybrief"),
                    buildMenuItem("f_tour", ctx.getString(R.string.car_media_tour), "ic_car_followup"),
                    buildMenuItem("f_vm", ctx.getString(R.string.car_home_voicemail), "ic_car_voicemail"),
                ))
            }
            // Tournée : chargée en tâche de fond.
            "f_tour" -> {
                // detach() must come before onLoadChildren returns; it lets the loader thread send
                // the result later instead of the framework expecting it now.
                result.detach()
                // Same loader class as the voicemail branch below, told apart only by the last
                // argument (0 here, 1 there).
                Thread(CarMediaLoader(this, result, 0)).start()
            }
            // Briefing « essentiel du jour » : un item unique.
            "f_brief" -> result.sendResult(mutableListOf(toMediaItem(buildBriefItem(), null)))
            // Messages vocaux : chargés en tâche de fond.
            "f_vm" -> {
                result.detach()
                Thread(CarMediaLoader(this, result, 1)).start()
            }
            else -> result.sendResult(mutableListOf())
        }
    }

    /** Item déclencheur du briefing « essentiel du jour ». */
    fun buildBriefItem(): MediaEntry {
        // Builds the single trigger item with the fixed id "brief" and caches it, so each call
        // replaces the cached entry rather than adding one.
        val sp = getSharedPreferences("FlutterSharedPreferences", android.content.Context.MODE_PRIVATE)
        val locale = sp.getString("flutter.app_locale", null)?.takeIf { it.isNotBlank() }?.let { Locale(it) }
        val ctx = if (locale == null) this else android.content.res.Configuration(resources.configuration)
            .also { it.setLocale(locale) }.let { createConfigurationContext(it) }
        val item = MediaEntry(
            id = "brief",
            kind = CarScreenKind.BRIEF,
            title = Objects.requireNonNull(ctx.getString(R.string.car_media_brief_item)),
            subtitle = Objects.requireNonNull(ctx.getString(R.string.car_home_daybrief)),
        )
        itemCache[item.id] = item
        return item
    }

    /** Dossier navigable de la racine, avec son icône drawable. */
    fun buildMenuItem(id: String, title: String, iconName: String): MediaBrowserCompat.MediaItem {
        // URI de la ressource locale (android.resource://<pkg>/drawable/<iconName>).
        val iconUri = android.net.Uri.parse(
            "android.resource://$packageName/drawable/$iconName")
        // Only id, title and icon URI are set; folders carry no subtitle.
        val desc = MediaDescription.Builder().setMediaId(id).setTitle(title).setIconUri(iconUri).build()
        return MediaBrowserCompat.MediaItem(desc, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE)
    }

    /** Fiches du jour en items BRIEF_CARD (mises en cache). */
    fun buildBluetoothItems(): List<MediaEntry> {
        // Builds one BRIEF_CARD per contact with id "bt_" plus the number, and speech without the
        // tour hint. Contacts that share a number get the same id, so the cache keeps the last one
        // while the returned list keeps all. Unlike buildTourItems, it does not store the list;
        // playItem puts it into briefItems.
        val sp = getSharedPreferences("FlutterSharedPreferences", android.content.Context.MODE_PRIVATE)
        val locale = sp.getString("flutter.app_locale", null)?.takeIf { it.isNotBlank() }?.let { Locale(it) }
        val ctx = if (locale == null) this else android.content.res.Configuration(resources.configuration)
            .also { it.setLocale(locale) }.let { createConfigurationContext(it) }
        val contacts = PeldeNexUtils.loadContacts(this).map { contact ->
            MediaEntry(
                id = "bt_${contact.number}",
                kind = CarScreenKind.BRIEF_CARD,
                title = contact.name,
                subtitle = pickTitle(contact),
                number = contact.number,
                // Résumé TTS de la fiche.
                speech = buildSpeechText(ctx, contact, withHint = false),
                photoPath = contact.photoPath,
            )
        }
        contacts.forEach { itemCache[it.id] = it }
        return contacts
    }

    /**
     * Uses the same contacts as the briefing cards, but with "tour_" ids, the TOUR kind and speech
     * that ends with the tour hint when the contact has a number. The list also becomes tourItems,
     * which playItem uses as the queue for TOUR items.
     */
    fun buildTourItems(): List<MediaEntry> {
        val sp = getSharedPreferences("FlutterSharedPreferences", android.content.Context.MODE_PRIVATE)
        val locale = sp.getString("flutter.app_locale", null)?.takeIf { it.isNotBlank() }?.let { Locale(it) }
        val ctx = if (locale == null) this else android.content.res.Configuration(resources.configuration)
            .also { it.setLocale(locale) }.let { createConfigurationContext(it) }
        val items = PeldeNexUtils.loadContacts(this).map { contact ->
            MediaEntry(
                id = "tour_${contact.number}",
                kind = CarScreenKind.TOUR,
                title = contact.name,
                subtitle = pickTitle(contact),
                number = contact.number,
                speech = buildSpeechText(ctx, contact, withHint = true),
                photoPath = contact.photoPath,
            )
        }
        items.forEach { itemCache[it.id] = it }
        tourItems = items
        return items
    }

    fun buildVoicemailItems(): List<MediaEntry> {
        // Voicemails without content are dropped before mapping, so they never appear in the
        // folder or in the queue.
        val voicemails = VoicemailReader.loadVoicemails(this).filter { it.hasContent }
        val items = voicemails.map { vm ->
            val date = if (vm.dateMillis > 0) {
                DateUtils.getRelativeTimeSpanString(vm.dateMillis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
            } else ""
            // Seconds are split into minutes and zero-padded seconds: 125 gives "2:05" and 59
            // gives "0:59"; zero or less gives an empty string.
            val duration = if (vm.durationSec > 0) "%d:%02d".format(vm.durationSec / 60, vm.durationSec % 60) else ""
            MediaEntry(
                id = "vm_${vm.vmId}",
                kind = CarScreenKind.VM,
                title = vm.contactName,
                subtitle = listOf(date, duration).filter { it.isNotBlank() }.joinToString(" · "),
                number = vm.number,
                vmId = vm.vmId,
            )
        }
        items.forEach { itemCache[it.id] = it }
        // Becomes the queue source for VM items in playItem.
        voicemailItems = items
        return items
    }

    // ──────────────────────────────────────────────
    // Lecture
    // ──────────────────────────────────────────────
    fun playItem(item: MediaEntry) {
        // Any running voicemail player stops before the new item starts, whatever its kind.
        releasePlayer()

        // Mémorise l'item courant.
        currentItem = item
        pendingLabel = null

        // Briefing : l'item de tête suivi des fiches du jour, lus dans l'ordre.
        if (item.kind == CarScreenKind.BRIEF) {
            // Rebuilt each time the briefing starts, so the queue reflects the contacts at that
            // moment; the brief item stays at index 0, so skipRelative can step from it to the
            // first card.
            briefItems = listOf(item) + buildBluetoothItems()
        }

        // The queue is the stored list for the item's category, not a fresh load; a category never
        // loaded gives an empty queue, and skipRelative then does nothing.
        queue = when (item.kind) {
            CarScreenKind.BRIEF, CarScreenKind.BRIEF_CARD -> briefItems
            CarScreenKind.TOUR -> tourItems
            CarScreenKind.VM -> voicemailItems
        }

        // Metadata is posted with no duration, since updateMetadata adds one only when it is above
        // zero.
        updateMetadata(item, 0)

        when (item.kind) {
            CarScreenKind.TOUR, CarScreenKind.BRIEF_CARD -> speak(item.speech, item)
            // Briefing : les fiches du jour s'enchaînent.
            CarScreenKind.BRIEF -> {
                // chain is true when at least one card follows the brief item.
                val chain = briefItems.size > 1
                // Lignes du briefing, annoncées avant l'enchaînement des fiches.
                val sp = getSharedPreferences("FlutterSharedPreferences", android.content.Context.MODE_PRIVATE)
                val locale = sp.getString("flutter.app_locale", null)?.takeIf { it.isNotBlank() }?.let { Locale(it) }
                val ctx = if (locale == null) this else android.content.res.Configuration(resources.configuration)
                    .also { it.setLocale(locale) }.let { createConfigurationContext(it) }
                val lines = VoicemailReader.buildBriefingLines(this, ctx)
                // Example: lines ["a", "b"] with chain gives "a, b. " followed by the chain intro.
                // No lines with chain gives the intro alone, and no lines without chain gives the
                // car_brief_empty string.
                val head = if (lines.isEmpty() && !chain) ctx.getString(R.string.car_brief_empty)
                           else buildString {
                               append(lines.joinToString(", "))
                               // isNotEmpty here tests the builder, so ". " is added only when
                               // there were lines.
                               if (isNotEmpty()) append(". ")
                               if (chain) append(ctx.getString(R.string.car_brief_chain_intro))
                           }
                speak(head, item)
            }
            CarScreenKind.VM -> {
                // If the audio cannot be cached, the state becomes STATE_ERROR and the method
                // stops here, though currentItem and the metadata already point at this item.
                val path = VoicemailReader.cacheVoicemailAudio(this, item.vmId) ?: run {
                    updatePlaybackState(PlaybackStateCompat.STATE_ERROR)
                    return
                }
                startPlayback(path, item)
                // mediaPlayer stays null when startPlayback was refused audio focus, so a
                // voicemail is marked read only when a player was actually created.
                if (mediaPlayer != null) VoicemailReader.markVoicemailRead(this, item.vmId)
            }
        }
    }

    /**
     * Releases any earlier player itself, since it can be called without playItem. Without audio
     * focus it only publishes STATE_ERROR and creates no player. Preparation is asynchronous, so
     * the listeners receive the service and the item for when the file is ready, finished or
     * failed.
     */
    fun startPlayback(url: String, item: MediaEntry) {
        releasePlayer()
        val focusOk = requestAudioFocus()
        if (!focusOk) return updatePlaybackState(PlaybackStateCompat.STATE_ERROR)

        mediaPlayer = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build())
            setDataSource(url)
            setOnPreparedListener(MediaPreparedListener(this@CarMediaService, item))
            setOnCompletionListener(NextTrackCompletionListener(this@CarMediaService, item))
            setOnErrorListener(MediaErrorListener(this@CarMediaService, 0))
            prepareAsync()
        }
        // Reactivates the session if it was switched off, so the host keeps sending controls here.
        if (!session.isActive) session.isActive = true
    }

    /**
     * Requests indefinite focus (AUDIOFOCUS_GAIN) for speech content. The request is stored even
     * when it is refused, so abandonAudioFocus can still pass it back.
     */
    fun requestAudioFocus(): Boolean {
        val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build())
            .build()
        audioFocusRequest = request
        return audioManager.requestAudioFocus(request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    fun releasePlayer() {
        // stop() throws IllegalStateException in player states where stopping is not allowed, such
        // as before preparation finishes. The exception is ignored, so release() always runs.
        mediaPlayer?.apply {
            try { stop() } catch (_: IllegalStateException) {}
            release()
        }
        mediaPlayer = null
    }

    fun abandonAudioFocus() {
        // Does nothing if no request was stored; clearing the field afterwards makes a second call
        // a no-op.
        audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        audioFocusRequest = null
    }

    // ──────────────────────────────────────────────
    // Utilitaires
    // ──────────────────────────────────────────────

    // Publie les métadonnées de l'item (identifiant, titre, sous-titre, durée, pochette).
    fun updateMetadata(item: MediaEntry, durationMs: Long) {
        // Title and subtitle come straight from the item, with the subtitle published under the
        // artist key.
        val builder = MediaMetadataCompat.Builder()
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, item.id)
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.title)
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, item.subtitle)
        if (durationMs > 0) builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs)
        // The photo is decoded downsampled on each call; a missing path or a failed decode just
        // leaves out the album art.
        val bitmap = decodeScaledBitmap(item.photoPath)
        if (bitmap != null) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap)
        }
        session.setMetadata(builder.build())
    }

    /**
     * The position comes from the player when there is one, else 0. It is stamped with
     * elapsedRealtime at speed 1, so the host can advance the progress on its own.
     */
    fun updatePlaybackState(state: Int) {
        val position = mediaPlayer?.currentPosition?.toLong() ?: 0L
        val actions = mutableListOf<PlaybackStateCompat.CustomAction>()
        val updateTime = SystemClock.elapsedRealtime()
        val current = currentItem
        // Custom actions depend on the current item. A VM item with a number shows Call then
        // Delete, a non-VM item with a number shows only Call, and a blank number means no Call
        // button.
        if (current != null) {
            val sp = getSharedPreferences("FlutterSharedPreferences", android.content.Context.MODE_PRIVATE)
            val locale = sp.getString("flutter.app_locale", null)?.takeIf { it.isNotBlank() }?.let { Locale(it) }
            val ctx = if (locale == null) this else android.content.res.Configuration(resources.configuration)
                .also { it.setLocale(locale) }.let { createConfigurationContext(it) }
            // Bouton « Appeler » en overflow : disponible sur toute fiche avec un numéro.
            if (current.number.isNotBlank()) {
                val label = ctx.getString(R.string.car_media_vm_callback)
                actions.add(PlaybackStateCompat.CustomAction.Builder("makitso.car.callback", label, R.drawable.ic_car_call).build())
            }
            // Bouton « Supprimer » en overflow, uniquement pour les items voicemail
            if (current.kind == CarScreenKind.VM) {
                val label = ctx.getString(R.string.car_media_vm_delete)
                actions.add(PlaybackStateCompat.CustomAction.Builder("makitso.car.vm.delete", label, R.drawable.ic_car_delete).build())
            }
        }
        // The standard action set is the same in every state, so these controls stay offered even
        // while stopped or in error.
        val playback = PlaybackStateCompat.Builder()
            .setState(state, position, 1f, updateTime)
            .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE
                or PlaybackStateCompat.ACTION_PAUSE
                or PlaybackStateCompat.ACTION_PLAY
                or PlaybackStateCompat.ACTION_STOP
                or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
        // Custom actions are added in list order, so Call always comes before Delete.
        actions.forEach { playback.addCustomAction(it) }
        session.setPlaybackState(playback.build())
    }

    /** Arrête la lecture et libère le focus audio. */
    fun resetPlayback() {
        // Releases the player before abandoning focus, then publishes STOPPED with position 0,
        // since the player is already gone.
        releasePlayer()
        abandonAudioFocus()
        updatePlaybackState(PlaybackStateCompat.STATE_STOPPED)
    }

    /** Saut relatif de [delta] positions dans la file de lecture. */
    fun skipRelative(delta: Int) {
        // Finds the current item in the queue by id and plays the neighbour at index + delta.
        // Example: with queue [A, B, C] and B current, +1 plays C and -1 plays A; with C current,
        // +1 finds nothing and nothing happens. An item missing from its queue also leaves
        // playback unchanged.
        val current = currentItem ?: return
        if (queue.isEmpty()) return
        val index = queue.indexOfFirst { it.id == current.id }
        if (index < 0) return
        queue.getOrNull(index + delta)?.let { playItem(it) }
    }

    /** Lance l'appel natif vers le numéro de la fiche. */
    @android.annotation.SuppressLint("MissingPermission")
    fun callContact(item: MediaEntry) {
        // Playback and audio focus are dropped before the call is placed, so nothing keeps playing
        // from this service once the call starts.
        pendingLabel = null
        resetPlayback()
        // A null TelecomManager skips placeCall through the safe call.
        val tm = getSystemService(android.telecom.TelecomManager::class.java)
        try {
            // Numéro normalisé avant l'appel.
            tm?.placeCall(
                android.net.Uri.fromParts("tel", SqlOperation.normalizePhoneNumber(this, item.number), null),
                Bundle()
            )
            Log.i("CarDiag", "tournée : appel lancé vers ${item.title}")
        } catch (e: SecurityException) {
            Log.w("CarDiag", "tournée : appel refusé (${e.message})")
        }
    }

    // ──────────────────────────────────────────────
    // TTS natif Android : synthèse dans un fichier WAV du cache, propre à l'item
    // ──────────────────────────────────────────────
    fun speak(text: String, item: MediaEntry) {
        // BUFFERING is published before synthesis starts, so the host shows a loading state until
        // playback begins.
        updatePlaybackState(PlaybackStateCompat.STATE_BUFFERING)
        // The file name depends only on the hash of the item id, so the same item always maps to
        // the same cache file.
        val cacheFile = File(cacheDir, "car_tts_${item.id.hashCode()}.wav")

        // Synthèse dans le fichier, puis lecture par MediaPlayer (ScanOrSpeakAction).
        val action = ScanOrSpeakAction(text, cacheFile, item, this, 0)

        val engine = tts
        // When the engine exists and is ready, the action runs now; otherwise it is parked in
        // pendingSpeech. A new engine is created only when none exists, so a second call during
        // initialisation does not start another one.
        if (engine != null && ttsReady) {
            action.invoke(engine)
        } else {
            pendingSpeech = action
            if (engine == null) tts = android.speech.tts.TextToSpeech(this, TtsInitListener2(this, 2))
        }
    }

    companion object {
        /**
         * Texte lu à voix haute pour une fiche : nom, société, tâche ou rappel,
         * note tronquée et, si demandé, l'indication de tournée.
         */
        fun buildSpeechText(ctx: Context, contact: TourCard, withHint: Boolean): String {
            // Example: name "Ana", company "Lum", first task "Call back", a blank note, and
            // withHint with a number give "Ana, Lum. ", then the localized task sentence, then the
            // tour hint. With a blank company the text starts "Ana. ".
            val sb = StringBuilder(contact.name)
            val company = contact.company
            if (company.isNotBlank()) sb.append(", ").append(company)
            sb.append(". ")

            // Première tâche, repli sur le rappel.
            val taskLabel = contact.tasks.firstOrNull()
                ?: contact.reminder.takeIf { it.isNotBlank() }
            // The first task wins even when a reminder exists; the reminder is used only when
            // there are no tasks and it is not blank.
            if (taskLabel != null) {
                sb.append(ctx.getString(R.string.car_media_speak_task, taskLabel.cleanForSpeech())).append(' ')
            }

            // Note de la fiche, tronquée à 220 caractères.
            contact.note.takeIf { it.isNotBlank() }?.let { note ->
                val preview = note.cleanForSpeech().take(220)
                // The note is cleaned first and then cut to 220 characters, so the limit counts
                // the cleaned text.
                sb.append(ctx.getString(R.string.car_media_speak_note, preview)).append(' ')
            }

            // The hint needs both the flag and a non-blank number.
            if (withHint && contact.number.isNotBlank()) {
                sb.append(ctx.getString(R.string.car_media_tour_hint))
            }
            return sb.toString()
        }

        /**
         * Sous-titre de ligne affiché dans Android Auto : première tâche,
         * sinon rappel, sinon société.
         */
        fun pickTitle(contact: TourCard): String {
            // Order of preference: first task, then a non-blank reminder (both cleaned), then the
            // company as stored, which may itself be blank.
            contact.tasks.firstOrNull()?.let { return it.cleanForSpeech() }
            contact.reminder.takeIf { it.isNotBlank() }?.let { return it.cleanForSpeech() }
            return contact.company
        }

        /**
         * Simplifie un texte pour la synthèse vocale : symboles et emojis remplacés
         * par des espaces, blancs réduits à une espace, puis trim.
         */
        fun String.cleanForSpeech(): String {
            // Other-symbol characters (\p{So}), surrogate halves (\p{Cs}) and U+FE0F become
            // spaces. Whitespace runs then collapse to one space and the ends are trimmed, so "Hi
            // ★  there " becomes "Hi there".
            val noEmoji = this.replace(Regex("[\\p{So}\\p{Cs}\uFE0F]"), " ")
            return noEmoji.replace(Regex("\\s+"), " ").trim()
        }

        /** Décode une photo locale sous-échantillonnée (côtés gardés au-dessus de 256 px). */
        @JvmStatic fun decodeScaledBitmap(path: String?): Bitmap? {
            // Reads only the bounds first, then doubles the sample size while both halved sides
            // stay at least 256. Example: 1000×800 gives sample 2 (500×400), because one more
            // halving would bring the width down to 250. Any exception yields null rather than
            // reaching the caller.
            if (path.isNullOrBlank()) return null
            return try {
                val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(path, opts)
                var sample = 1
                while (opts.outWidth / (sample * 2) >= 256 && opts.outHeight / (sample * 2) >= 256) sample *= 2
                BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            } catch (_: Exception) { null }
        }

        /**
         * Unlike the folders from buildMenuItem, these entries are flagged playable, so choosing
         * one leads to a play request rather than another onLoadChildren. A null bitmap just
         * leaves the icon out.
         */
        @JvmStatic fun toMediaItem(entry: MediaEntry, bitmap: Bitmap?): MediaBrowserCompat.MediaItem {
            val desc = MediaDescription.Builder()
                .setMediaId(entry.id)
                .setTitle(entry.title)
                .setSubtitle(entry.subtitle)
                .setIconBitmap(bitmap).build()
            return MediaBrowserCompat.MediaItem(desc, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
        }
    }

}
