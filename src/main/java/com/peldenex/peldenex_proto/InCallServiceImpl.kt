/*
 * Screens each new call, then drives the call UI and the follow-up after the call. onCallAdded
 * runs an incoming call through a fixed chain. Spam blocking comes first. SOS, emergency
 * breakthrough and the 'always' sound rule can then force ringing. Quiet-hours and meeting
 * rejection come last. A call that survives gets a CallRecord and a callback in CallManager, plus
 * the ringer, the foreground notification and CallActivity. The audio, mute and endpoint callbacks
 * copy framework state into CallManager and call runListeners. onCallRemoved logs history, handles
 * missed calls and their SMS, and decides whether a post-call note is due; once the last tracked
 * call is gone, it tears down the foreground state and launches the note flow.
 */
package com.peldenex.peldenex_proto

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.telecom.Call
import android.telecom.CallAudioState
import android.telecom.CallEndpoint
import android.telecom.InCallService
import android.telecom.TelecomManager
import android.telephony.PhoneNumberUtils
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.util.Log
import androidx.car.app.connection.CarConnection
import app.car.VoicemailReader
import app.callutil.VoicemailHelper
import app.data.CallCardLoader
import emergency.EmergencyBreak
import app.camera.pipeline.DeferredProvider
import app.io.SqlOperation
import schedule.MeetingOracle
import schedule.MeetingOracle.intPref
import app.sim.SimInfoHelper
import app.task.PostedTask
import app.telephony.CallActionRunnable
import app.telephony.CallRecord
import app.telephony.CallManager
import app.telephony.CallNotifications
import app.telephony.CallStateCallback
import telephony.DelayedCallTask
import app.telephony.MissedCallNotifier
import app.telephony.RingerController
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * Call data is kept in CallManager and VoicemailReader, not in this instance. The instance
 * publishes itself as CallManager.service only while at least one call is tracked.
 */
class InCallServiceImpl : InCallService() {
    /**
     * Only the last step of isVoicemailNumber reads this map. Keys are compared with
     * TelephonyManager.simOperator, and the trimmed number must be in the matching set.
     */
    companion object {
        // Numéros courts de messagerie vocale par opérateur SIM (MCC+MNC).
        private val vmNumbersByOperator = mapOf(
            "20815" to setOf("666"), "20816" to setOf("666"),
            "20801" to setOf("888"), "20802" to setOf("888"),
            "20810" to setOf("123"), "20811" to setOf("123"), "20813" to setOf("123"),
            "20820" to setOf("660"), "20821" to setOf("660"),
            "23415" to setOf("121"),
            "23410" to setOf("901"), "23402" to setOf("901"),
            "23430" to setOf("222"), "23433" to setOf("222"),
            "23420" to setOf("123"),
            "26201" to setOf("3311"),
            "26202" to setOf("5500"), "26204" to setOf("5500"), "26209" to setOf("5500"),
            "26203" to setOf("333"), "26207" to setOf("333"), "26208" to setOf("333"),
            "22201" to setOf("41919"),
            "22206" to setOf("42020"), "22210" to setOf("42020"),
            "22288" to setOf("4200"), "22299" to setOf("4200"), "22250" to setOf("401"),
            "22208" to setOf("4141"),
            "21405" to setOf("123"), "21407" to setOf("123")
        )
    }
    /**
     * Added to CallManager.listeners in every onCallAdded that is not rejected. It is removed only
     * when onCallRemoved finds no call left.
     */
    val callStateListener = DeferredProvider(this, 7)
    /**
     * One shared instance, registered on an incoming call only when the ringer is started for it.
     * Each tracked call also gets its own separate CallStateCallback(0).
     */
    val ringerStopCallback = CallStateCallback(1)

    /**
     * Puts the service in the foreground with the call notification, declaring the phone-call
     * service type from API 30. It is called for every accepted call and again from onCallRemoved
     * while calls remain, always with the same notification id. A failure is only logged, so call
     * handling carries on without foreground status.
     */
    fun startForegroundNotification() {
        val notif = CallNotifications.buildCallNotification(applicationContext)
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                startForeground(4243, notif,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL)
            } else {
                startForeground(4243, notif)
            }
        } catch (e: Exception) {
            Log.w("PhoneCRMcall", "startForeground failed", e)
        }
    }

    /**
     * Stores the framework's endpoint list for CallManager users, then notifies the registered
     * listeners.
     */
    override fun onAvailableCallEndpointsChanged(availableEndpoints: List<CallEndpoint>) {
        CallManager.endpoints = availableEndpoints
        CallManager.runListeners()
    }

    /**
     * The checks run in a set order, and each rejecting branch returns early. A rejected call
     * therefore never reaches CallManager, the ringer or CallActivity. Spam blocking runs before
     * forceRing is considered, so no SOS, breakthrough or 'always' rule overrides it. forceRing
     * only bypasses the quiet-hours and meeting rejections. Example: an off-hours caller who
     * qualifies for breakthrough skips both rejections and starts the ringer with the emergency
     * flag.
     */
    override fun onCallAdded(call: Call) {
        // A missing handle gives an empty number. Every screening step requires a non-blank
        // number, so such a call is never rejected.
        val number = call.details?.handle?.schemeSpecificPart ?: ""
        // Only a call already in STATE_RINGING counts as incoming here. The CallRecord below uses
        // callDirection instead.
        val isIncoming = call.state == Call.STATE_RINGING
        // Filtre anti-spam : numéro bloqué, préfixe ou règle pays → rejet discret,
        // consigné comme appel bloqué.
        if (isIncoming && !number.isBlank()) {
            // Spam protection counts as enabled when the preference has never been written.
            val prefs = getSharedPreferences("FlutterSharedPreferences", 0)
            if (prefs.getBoolean("flutter.spam_protection_enabled", true)
                && isSpamBlocked(applicationContext, prefs, number)) {
                try {
                    // Rejected without a reply text. Such a call is never put into
                    // CallManager.calls, so onCallRemoved later finds no record for it and logs
                    // nothing more.
                    call.reject(false, null)
                } catch (e: Exception) {
                    Log.w("PhoneCRMcall", "rejet appel indésirable impossible", e)
                }
                MissedCallNotifier.queueCallWithBlock(
                    applicationContext, number, true, false, 0, true,
                    SimInfoHelper.getSimLabel(applicationContext, call.details?.accountHandle)
                )
                return
            }
        }
        // Mode SOS : un appelant de la liste SOS est traité à part (pas de sonnerie).
        val sosMatch = isIncoming && !number.isBlank()
            && SosService.sosActive && SosService.sosSuffixes.contains(phoneKey(number))
        // Percée en urgence : un même numéro qui rappelle plusieurs fois en peu de
        // temps sonne quoi qu'il arrive.
        val emergencyBreakthrough = isIncoming && !number.isBlank()
            && shouldBreakthrough(applicationContext, number)
        // Sonnerie forcée : urgence, SOS, ou règle « always » du numéro.
        val forceRing = emergencyBreakthrough || sosMatch ||
            (isIncoming && !number.isBlank() &&
                RingerController.findSoundEntry(applicationContext, number)?.optString("mode") == "always")
        // Heures pro : hors créneau, l'appel est rejeté comme manqué, avec SMS optionnel.
        if (isIncoming && !number.isBlank() && !forceRing && isQuietHoursBlocked(applicationContext, number)) {
            // Same rejection as the spam branch, but logged as an ordinary missed call. It also
            // raises the missed-call notification and may send the quiet-hours SMS, subject to the
            // throttle in sendAutoSms.
            try {
                call.reject(false, null)
            } catch (e: Exception) {
                Log.w("PhoneCRMcall", "rejet hors heures impossible", e)
            }
            MissedCallNotifier.queueCall(
                applicationContext, number, true, false, 0,
                SimInfoHelper.getSimLabel(applicationContext, call.details?.accountHandle)
            )
            MissedCallNotifier.notifyMissedCall(applicationContext, number)
            sendAutoSms(applicationContext, number, "flutter.quiet_hours_sms", "quiet_hours_sms_sent",
                "flutter.quiet_hours_sms_text", R.string.quiet_sms_default)
            return
        }
        // Mode réunion : pendant un RDV, un numéro non favori est rejeté comme manqué.
        if (isIncoming && !number.isBlank() && !forceRing && shouldSilenceForMeeting(applicationContext, number)) {
            // Differs from the quiet-hours branch only in the deciding function and in the SMS
            // preference keys and default text.
            try {
                call.reject(false, null)
            } catch (e: Exception) {
                Log.w("PhoneCRMcall", "rejet pendant RDV impossible", e)
            }
            MissedCallNotifier.queueCall(
                applicationContext, number, true, false, 0,
                SimInfoHelper.getSimLabel(applicationContext, call.details?.accountHandle)
            )
            MissedCallNotifier.notifyMissedCall(applicationContext, number)
            sendAutoSms(applicationContext, number, "flutter.meeting_silence_sms", "meeting_sms_sent",
                "flutter.meeting_silence_sms_text", R.string.meeting_sms_default)
            return
        }
        // Appel sortant : le manqué éventuel de ce numéro est traité.
        if (!isIncoming && !number.isBlank()) {
            // Any call that was not ringing when added is treated as outgoing here.
            MissedCallNotifier.clearMissedCall(applicationContext, number)
        }
        // calls is read before this call is inserted below, so the ringer starts only when no
        // other call is tracked. A second incoming call during a call gets no ringer. SOS callers
        // never start it.
        if (isIncoming && CallManager.calls.isEmpty() && !sosMatch) {
            RingerController.start(applicationContext, number, emergencyBreakthrough)
            // ringerStopCallback is attached only together with a started ringer. A registration
            // failure is logged, and the call proceeds.
            try { call.registerCallback(ringerStopCallback) } catch (e: Exception) { Log.w("PhoneCRMcall", "register ringerStop", e) }
        }

        // Set on every accepted call, and cleared in onCallRemoved once no call remains.
        CallManager.service = this
        val calls = CallManager.calls
        // Guards against a repeated onCallAdded for the same Call object. The callback kept in
        // callsCache lets onCallRemoved unregister that exact instance.
        if (!calls.containsKey(call)) {
            val info = CallRecord()
            info.number = call.details?.handle?.schemeSpecificPart ?: ""
            // Direction comes from Call.Details. A call that was already answered when added
            // therefore still counts as incoming in history, even though isIncoming is false for
            // it.
            info.incoming = call.details?.callDirection == Call.Details.DIRECTION_INCOMING
            info.noteDraft = ""
            calls[call] = info
            val cb = CallStateCallback(0)
            CallManager.callsCache[call] = cb
            call.registerCallback(cb)
            CallManager.runListeners()
        }

        // An outgoing call is reported as 'active' right away, without a separate dialing state.
        CallCardLoader.notifyState(applicationContext, if (isIncoming) "ringing" else "active",
            number, if (isIncoming) "incoming" else "outgoing")

        if (isIncoming) VoicemailReader.announceCall(applicationContext, number)

        // Mode Moto : appel entrant unique, casque déclencheur connu, pas de projection voiture.
        val alreadyProjected = VoicemailReader.incomingCallAnnounce ||
                VoicemailReader.ringAnnounce || VoicemailReader.voicemailAnnounce
        // Moto ringing needs all of these: Moto mode on (on by default), at least one stored
        // trigger device, no VoicemailReader announce flag set, and calls.size at most 1. Because
        // calls.size includes the call just inserted, the limit means no other call is in
        // progress.
        if (isIncoming && !number.isBlank() && !sosMatch
                && getSharedPreferences("moto_mode", 0).getBoolean("enabled", true)
                && !SqlOperation.getTriggerDevices(this).isEmpty()
                && !alreadyProjected && calls.size <= 1) {
            startForegroundService(
                Intent(this, MotoRingService::class.java).putExtra("number", number))
        }

        if (sosMatch) {
            // For SOS callers the two tasks run on the main looper in this order:
            // CallActionRunnable on this call after 400 ms, then DelayedCallTask after 1600 ms.
            Handler(mainLooper).postDelayed(CallActionRunnable(call, 1), 400L)
            Handler(mainLooper).postDelayed(DelayedCallTask(1), 1600L)
        }

        CallManager.listeners.add(callStateListener)
        startForegroundNotification()
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context.
        // It is launched for every accepted call, SOS ones included.
        startActivity(Intent(this, CallActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("number", number))
    }

    /**
     * bluetoothAddress is overwritten only while the route is Bluetooth and a device address is
     * known. The last headset address therefore survives a switch to speaker or earpiece and is
     * still there for the Moto note check in onCallRemoved.
     */
    override fun onCallAudioStateChanged(audioState: CallAudioState) {
        CallManager.audioState = audioState
        CallManager.muted = audioState.isMuted
        CallManager.speakerOn = audioState.route == CallAudioState.ROUTE_SPEAKER
        if (audioState.route == CallAudioState.ROUTE_BLUETOOTH) {
            audioState.activeBluetoothDevice?.address?.let { CallManager.bluetoothAddress = it }
        }
        CallManager.runListeners()
    }

    override fun onCallEndpointChanged(endpoint: CallEndpoint) {
        CallManager.setCurrentEndpoint(endpoint)
    }

    /**
     * Runs for every removed call, including calls rejected in onCallAdded. Those have no
     * CallRecord, so info is null and the history, SMS and capture steps do nothing for them. The
     * ringer is stopped unconditionally, even if another call is still ringing.
     */
    override fun onCallRemoved(call: Call) {
        RingerController.stopAll()
        // Unregisters the exact callback stored in onCallAdded before the record is dropped.
        CallManager.callsCache.remove(call)?.let { call.unregisterCallback(it) }
        val info = CallManager.calls.remove(call)
        CallManager.runListeners()
        val number = info?.number ?: ""

        if (!number.isBlank()) {
            CallCardLoader.notifyState(applicationContext, "ended", number,
                if (info != null && info.incoming) "incoming" else "outgoing")
        }

        if (info != null) {
            // Duration counts only for an answered call with a recorded connect time, truncated to
            // whole seconds. A call connected 95 400 ms ago gives 95; an unanswered call gives 0.
            val durationSec = if (info.active && info.connectTimeMillis > 0L)
                ((System.currentTimeMillis() - info.connectTimeMillis) / 1000).toInt() else 0
            MissedCallNotifier.queueCall(
                applicationContext, info.number, info.incoming, info.active, durationSec,
                SimInfoHelper.getSimLabel(applicationContext, call.details?.accountHandle)
            )
            // An answered incoming call clears any earlier missed entry. An incoming call that
            // never became active is treated as missed and may trigger the throttled missed-call
            // SMS.
            if (info.incoming && info.active && !number.isBlank()) {
                MissedCallNotifier.clearMissedCall(applicationContext, number)
            }
            if (info.incoming && !info.active && !number.isBlank()) {
                MissedCallNotifier.notifyMissedCall(applicationContext, number)
                sendMissedCallSms(applicationContext, number)
            }
        }

        val noteDraft = info?.noteDraft?.trim() ?: ""
        val card = if (!number.isBlank()) VoicemailHelper.lookupContactCard(applicationContext, number) else null
        // Note de fin coupée pour ce numéro (sauf si la carte passe outre).
        val noteMuted = if (card == null || !card.bypassNoteMute) {
            // Muted numbers are stored as keys of a JSON object under this preference, keyed by
            // phoneKey. A missing value or malformed JSON means not muted. A card with
            // bypassNoteMute skips this lookup entirely.
            val muted = getSharedPreferences("FlutterSharedPreferences", 0)
                .getString("flutter.post_call_note_muted", null)
            if (muted != null) {
                try {
                    JSONObject(muted).has(phoneKey(number))
                } catch (e: Exception) {
                    false
                }
            } else false
        } else false

        var noteName = ""
        // A number detected as voicemail never gets a due note. A blank number skips detection.
        val isVoicemail = if (number.isBlank()) false else isVoicemailNumber(call, number)

        // A note is due for a number with no card, or with a card lacking our record. Otherwise
        // the card's postCallNoteMode decides: 1 means always, 2 means never, and any other value
        // falls back to the global post-call note preference, which defaults to true.
        val noteDue = if (!isVoicemail && !noteMuted) {
            if (card == null || !card.hasOurRecord) {
                true
            } else when (card.postCallNoteMode) {
                1 -> true
                2 -> false
                else -> getSharedPreferences("FlutterSharedPreferences", 0).getBoolean("flutter.post_call_note", true)
            }
        } else false

        // A non-empty draft forces capture even for an unanswered, voicemail or muted number.
        // Without a draft, capture needs an answered call and noteDue. Example: a missed call with
        // the draft 'call back' gives true; an answered voicemail call with no draft gives false.
        val capture = info != null && !number.isBlank() && (noteDraft.isNotEmpty() || info.active && noteDue)

        var lineKey = ""
        // Pending note data is written only when a contact card exists. When capture is true but
        // there is no card, nothing is stored, and noteName and lineKey stay empty for the
        // launches below.
        if (capture && card != null) {
            noteName = if (card.hasOurRecord) card.name else ""
            lineKey = SimInfoHelper.getSimLabel(applicationContext, call.details?.accountHandle)
            applicationContext.getSharedPreferences("pending_actions", 0).edit()
                .putString("note_number", number)
                .putString("note_name", noteName)
                .putString("note_draft", noteDraft)
                .putString("note_line", lineKey)
                .apply()
        }

        // Teardown and the note launch happen only after the last tracked call is gone. While
        // other calls remain, only the notification is refreshed.
        if (CallManager.calls.isEmpty()) {
            CallManager.listeners.remove(callStateListener)
            stopForeground(STOP_FOREGROUND_REMOVE)
            CallManager.service = null
            val answered = info?.active
            val projected = VoicemailReader.incomingCallAnnounce ||
                    VoicemailReader.ringAnnounce || VoicemailReader.voicemailAnnounce
            Log.i("CarDiag", "fin d'appel: capture=$capture answered=$answered noteDue=$noteDue projected=$projected")
            if (capture) {
                // When any car announcement flag is set, the note is deferred 2.5 s through
                // PostedTask. Neither MainActivity nor the Moto service is started in that case.
                if (projected) {
                    Handler(mainLooper).postDelayed(
                        PostedTask(this, number, noteName, noteDraft, 5), 2500L)
                } else {
                    // Sans brouillon : note vocale par le casque Moto si possible, sinon l'app.
                    var motoStarted = false
                    // The Moto voice note needs no draft, Moto mode on, the last Bluetooth address
                    // among the stored trigger devices, and RECORD_AUDIO granted (0 is
                    // PERMISSION_GRANTED). In every other case MainActivity opens.
                    if (noteDraft.isEmpty()) {
                        val btAddress = CallManager.bluetoothAddress
                        if (getSharedPreferences("moto_mode", 0).getBoolean("enabled", true)
                            && btAddress != null
                            && SqlOperation.getTriggerDevices(this).contains(btAddress)
                            && checkSelfPermission("android.permission.RECORD_AUDIO") == 0) {
                            val intent = Intent(this, MotoNoteService::class.java)
                                .putExtra("number", number)
                                .putExtra("name", noteName)
                                .putExtra("lineKey", lineKey)
                                .putExtra("btAddr", btAddress)
                            startForegroundService(intent)
                            motoStarted = true
                        }
                    }
                    if (!motoStarted) {
                        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                }
            }
            // Cleared only after the Moto check has read it, so the next call session does not
            // start with an old headset address.
            CallManager.bluetoothAddress = null
        } else {
            // The notification is not refreshed when the remaining call is already disconnecting
            // or disconnected.
            val state = CallManager.currentCallState()
            if (state != Call.STATE_DISCONNECTED && state != Call.STATE_DISCONNECTING) {
                startForegroundNotification()
            }
        }
    }

    /**
     * Installs at most one CarConnection observer per process. The session is kept in
     * VoicemailReader, so a recreated service returns early. observeForever is bound to no
     * lifecycle, so the observer stays registered after this service is destroyed.
     */
    override fun onCreate() {
        super.onCreate()
        val ctx = applicationContext
        if (VoicemailReader.carSession != null) return
        val connection = CarConnection(ctx.applicationContext)
        VoicemailReader.carSession = connection
        connection.type.observeForever(VoicemailReader.lock)
        Log.i("CarDiag", "observation CarConnection armee")
    }

    /**
     * Releases the shared text-to-speech engine and resets its ready flag before the base
     * teardown. carSession is left untouched.
     */
    override fun onDestroy() {
        VoicemailReader.tts?.shutdown()
        VoicemailReader.tts = null
        VoicemailReader.ttsReady = false
        super.onDestroy()
    }

    /**
     * Updates only the mute flag. audioState keeps the last full state reported.
     */
    override fun onMuteStateChanged(isMuted: Boolean) {
        CallManager.muted = isMuted
        CallManager.runListeners()
    }

    /**
     * Stops every ringer through RingerController, whichever call is involved.
     */
    override fun onSilenceRinger() {
        RingerController.stopAll()
    }

    // Clé d'un numéro : ses 9 derniers chiffres.
    private fun phoneKey(number: String): String = VoicemailHelper.phoneKey(number)

    private fun encryptedPrefs(context: Context, name: String): SharedPreferences = VoicemailHelper.encryptedPrefs(context, name)

    /**
     * Returns null when no card is stored for the key, when the stored text is not valid JSON, or
     * when the encrypted store throws.
     */
    private fun readCallCard(context: Context, key: String): JSONObject? = try {
        encryptedPrefs(context, "call_cards").getString(key, null)?.let { JSONObject(it) }
    } catch (e: Exception) {
        null
    }

    /**
     * Returns null for an unset or blank tag, so callers fall back to the device configuration.
     */
    private fun appLocale(context: Context): Locale? {
        val tag = context.getSharedPreferences("FlutterSharedPreferences", 0)
            .getString("flutter.app_locale", null)
        return if (tag != null && !tag.isBlank()) Locale(tag) else null
    }

    /**
     * A key in the encrypted blocked list wins even when the second preference flag turns off
     * prefix and country filtering. Errors while opening that list are ignored, and filtering
     * continues. Prefixes are matched against the phone key, not the raw number.
     */
    private fun isSpamBlocked(context: Context, prefs: SharedPreferences, number: String): Boolean {
        val key = phoneKey(number)
        try {
            if (!key.isBlank() && encryptedPrefs(context, "blocked_numbers").contains(key)) return true
        } catch (e: Exception) {
        }
        if (!prefs.getBoolean("flutter.use_saracroche", true)) return false
        return try {
            val spamPrefs = context.getSharedPreferences("spam_prefixes", 0)
            if (!key.isBlank()) {
                val prefixes = JSONArray(spamPrefs.getString("prefixes", null) ?: "[]")
                for (i in 0 until prefixes.length()) {
                    val prefix = prefixes.optString(i)
                    if (!prefix.isBlank() && key.startsWith(prefix)) return true
                }
            }
            // Règles par pays : préfixe international, ou national si la SIM est du pays.
            val countries = JSONArray(spamPrefs.getString("countries", null) ?: "[]")
            if (countries.length() == 0) return false
            val digits = number.filter { it.isDigit() }
            if (digits.isEmpty()) return false
            // Strips the international marker. '+12 345' gives '12345' and '0012345' gives
            // '12345'. A number with neither marker gives null, which only national rules can
            // match.
            val intlDigits = when {
                number.trimStart().startsWith("+") -> digits
                digits.startsWith("00") -> digits.substring(2)
                else -> null
            }
            // Any failure leaves the SIM country blank, and a blank country disables every
            // national rule.
            val simIso = try {
                (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
                    ?.simCountryIso?.lowercase(Locale.ROOT) ?: ""
            } catch (e: Exception) {
                ""
            }
            for (i in 0 until countries.length()) {
                val country = countries.optJSONObject(i) ?: continue
                val intl = country.optString("intl")
                val nat = country.optString("nat")
                val cc = country.optString("cc")
                // An entry blocks internationally when its intl digits prefix the stripped number.
                // It blocks nationally only when the number had no international marker, the SIM
                // country equals cc, and the digits start with nat. Example: {nat '9', cc 'xx'}
                // blocks '9123' only on a SIM whose country is 'xx'.
                if (!intl.isBlank() && intlDigits != null && intlDigits.startsWith(intl)) return true
                if (!nat.isBlank() && intlDigits == null && !simIso.isBlank()
                    && simIso == cc && digits.startsWith(nat)) return true
            }
            false
        } catch (e: Exception) {
            // Malformed prefix or country JSON ends up here, so the call is not blocked.
            false
        }
    }

    /**
     * Only numbers whose call card EmergencyBreak deems eligible qualify. The call count is
     * clamped to at least 2 and the window to at least 1 minute. With the defaults, the caller
     * needs 2 recent calls within 180 000 ms, and a stored count of 1 still requires 2. Any
     * exception is logged and the call is not forced through.
     */
    private fun shouldBreakthrough(context: Context, number: String): Boolean {
        try {
            val prefs = context.getSharedPreferences("FlutterSharedPreferences", 0)
            if (!prefs.getBoolean("flutter.emergency_breakthrough_enabled", false)) return false
            val key = phoneKey(number)
            if (key.isBlank()) return false
            val card = readCallCard(context, key) ?: return false
            if (!EmergencyBreak.isEligible(prefs, card)) return false
            val minCalls = intPref(prefs, "flutter.emergency_breakthrough_calls", 2).coerceAtLeast(2)
            val windowMin = intPref(prefs, "flutter.emergency_breakthrough_window_min", 3).coerceAtLeast(1)
            return EmergencyBreak.countRecentCalls(windowMin * 60000L, context, key) >= minCalls
        } catch (e: Exception) {
            Log.w("EmergencyBreak", "shouldBreakthrough", e)
            return false
        }
    }

    /**
     * Nothing is blocked while the feature is off or MeetingOracle.isOpen reports open. A number
     * without a card follows the unknown-caller preference, which defaults to false. A favourite,
     * marked by favPos, is never blocked. Otherwise the call is blocked when any card tag is in
     * the comma-separated tag list. Example: the list 'a,,b' gives {a, b}, so a card tagged 'b' is
     * blocked.
     */
    private fun isQuietHoursBlocked(context: Context, number: String): Boolean {
        try {
            val prefs = context.getSharedPreferences("FlutterSharedPreferences", 0)
            if (!prefs.getBoolean("flutter.quiet_hours_enabled", false) || MeetingOracle.isOpen(prefs)) return false
            val card = readCallCard(context, phoneKey(number))
                ?: return prefs.getBoolean("flutter.quiet_hours_unknown", false)
            if (card.has("favPos")) return false
            val tags = (prefs.getString("flutter.quiet_hours_tags", "") ?: "")
                .split(',').filter { !it.isBlank() }.toSet()
            val tagKeys = card.optJSONArray("tagKeys")
            if (tags.isNotEmpty() && tagKeys != null) {
                for (i in 0 until tagKeys.length()) {
                    if (tags.contains(tagKeys.optString(i))) return true
                }
            }
            return false
        } catch (e: Exception) {
            Log.w("PhoneCRMcall", "heures pro : décision impossible", e)
            return false
        }
    }

    /**
     * While the feature is on and a meeting is in progress, every caller is silenced except cards
     * holding favPos. Numbers without a card are silenced too.
     */
    private fun shouldSilenceForMeeting(context: Context, number: String): Boolean {
        try {
            if (!context.getSharedPreferences("FlutterSharedPreferences", 0)
                    .getBoolean("flutter.meeting_silence_enabled", false)) return false
            if (!MeetingOracle.inMeeting(context)) return false
            val card = readCallCard(context, phoneKey(number))
            if (card != null && card.has("favPos")) return false
            return true
        } catch (e: Exception) {
            Log.w("PhoneCRMcall", "silence RDV : décision impossible", e)
            return false
        }
    }

    // SMS automatique après rejet, au plus un toutes les 4 h par numéro.
    private fun sendAutoSms(
        context: Context, number: String, enabledKey: String, sentPrefsName: String,
        textKey: String, defaultRes: Int
    ) {
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", 0)
        if (!prefs.getBoolean(enabledKey, false)) return
        val sent = context.getSharedPreferences(sentPrefsName, 0)
        val key = phoneKey(number)
        val now = System.currentTimeMillis()
        // The last send time for each phone key is kept in the sentPrefsName file. A key never
        // sent reads 0, so its first SMS passes the check. 4 * 60 * 60_000 is 14 400 000 ms.
        if (now - sent.getLong(key, 0L) < 4 * 60 * 60_000L) return
        val card = readCallCard(context, key)
        var lang = card?.optString("lang") ?: ""
        // A card language selects the built-in default text in that language and ignores the
        // user's custom text. Without one, the trimmed custom text is used if non-empty. Otherwise
        // the default resource is used, in the app locale or, if none is set, in the current
        // configuration.
        val template = if (!lang.isBlank()) {
            VoicemailHelper.localizedContext(context, lang).getString(defaultRes)
        } else {
            (prefs.getString(textKey, "")?.trim() ?: "").ifEmpty {
                val locale = appLocale(context)
                val localized = if (locale == null) context else {
                    val configuration = Configuration(context.resources.configuration)
                    configuration.setLocale(locale)
                        context.createConfigurationContext(configuration)
                }
                localized.getString(defaultRes)
            }
        }
        // The language is resolved again only to decide the familiar-form rewrite: French plus a
        // card addressForm of 'tu' sends the template through toFamiliarForm.
        if (lang.isBlank()) {
            lang = (appLocale(context) ?: Locale.getDefault()).language
        }
        val message = if (lang == "fr" && card?.optString("addressForm") == "tu")
            MissedCallNotifier.toFamiliarForm(template) else template
        // The timestamp is stored only when sendRejectSms reports success, so a failed send can be
        // retried at the next rejection.
        if (MissedCallNotifier.sendRejectSms(context, number, message)) {
            sent.edit().putLong(key, now).apply()
        }
    }

    /**
     * Follows the same steps as sendAutoSms, with its own preference keys and throttle file. By
     * default it also requires an existing call card, and it catches all errors.
     */
    private fun sendMissedCallSms(context: Context, number: String) {
        try {
            val prefs = context.getSharedPreferences("FlutterSharedPreferences", 0)
            if (!prefs.getBoolean("flutter.missed_sms_enabled", false)) return
            val key = phoneKey(number)
            val card = readCallCard(context, key)
            if (prefs.getBoolean("flutter.missed_sms_known_only", true) && card == null) return
            val sent = context.getSharedPreferences("missed_sms_sent", 0)
            val now = System.currentTimeMillis()
            if (now - sent.getLong(key, 0L) < 4 * 60 * 60_000L) return
            // Langue d'émission : celle de la fiche, sinon la langue de l'app.
            var lang = card?.optString("lang") ?: ""
            val template = if (!lang.isBlank()) {
                VoicemailHelper.localizedContext(context, lang).getString(R.string.missed_sms_default)
            } else {
                (prefs.getString("flutter.missed_sms_text", "")?.trim() ?: "").ifEmpty {
                    val locale = appLocale(context)
                    val localized = if (locale == null) context else {
                        val configuration = Configuration(context.resources.configuration)
                        configuration.setLocale(locale)
                        context.createConfigurationContext(configuration)
                    }
                    localized.getString(R.string.missed_sms_default)
                }
            }
            if (lang.isBlank()) {
                lang = (appLocale(context) ?: Locale.getDefault()).language
            }
            val message = if (lang == "fr" && card?.optString("addressForm") == "tu")
                MissedCallNotifier.toFamiliarForm(template) else template
            if (MissedCallNotifier.sendRejectSms(context, number, message)) {
                sent.edit().putLong(key, now).apply()
            }
        } catch (e: Exception) {
            Log.w("PhoneCRMcall", "auto-SMS manqué impossible", e)
        }
    }

    // Messagerie vocale : Telecom, numéros de messagerie des SIM, propre numéro,
    // codes étoile US/CA, puis table par opérateur.
    private fun isVoicemailNumber(call: Call, number: String): Boolean {
        // Checks the call's own phone account first, then every call-capable account. A missing
        // TelecomManager or any exception counts as no match.
        val byTelecom = try {
            val telecom = getSystemService(TelecomManager::class.java)
            val account = call.details?.accountHandle
            telecom != null && ((account != null && telecom.isVoiceMailNumber(account, number))
                || telecom.callCapablePhoneAccounts.any { telecom.isVoiceMailNumber(it, number) })
        } catch (e: Exception) {
            false
        }
        // Builds one TelephonyManager per active subscription. If the list is unavailable (null or
        // permission denied), the default manager is used alone. An empty list yields no managers,
        // so only the Telecom check can match.
        var managers: List<TelephonyManager> = emptyList()
        try {
            val subscriptions = getSystemService(SubscriptionManager::class.java)
            val telephony = getSystemService(TelephonyManager::class.java)
            if (telephony != null) {
                val infos = if (subscriptions != null) {
                    try {
                        subscriptions.activeSubscriptionInfoList
                    } catch (e: SecurityException) {
                        null
                    }
                } else null
                managers = if (infos != null) {
                    infos.map { telephony.createForSubscriptionId(it.subscriptionId) }
                } else {
                    listOf(telephony)
                }
            }
        } catch (e: Exception) {
        }
        // Each later check runs only when every earlier one failed, so the log line shows which
        // source matched first.
        val byTelephony = !byTelecom && managers.any {
            val vm = try { it.voiceMailNumber } catch (e: Exception) { null }
            vm != null && !vm.isBlank() && PhoneNumberUtils.compare(vm, number)
        }
        val byOwn = !byTelecom && !byTelephony && managers.any {
            val line = try { it.line1Number } catch (e: Exception) { null }
            line != null && !line.isBlank() && PhoneNumberUtils.compare(line, number)
        }
        // These star codes count only when some SIM reports a US or CA country.
        val byStar = !byTelecom && !byTelephony && !byOwn
            && setOf("*86", "*98").contains(number.trim()) && managers.any {
                val iso = try { it.simCountryIso } catch (e: Exception) { null }
                iso?.lowercase(Locale.ROOT) in setOf("us", "ca")
            }
        val byTable = !byTelecom && !byTelephony && !byOwn && !byStar && managers.any {
            val operator = try { it.simOperator } catch (e: Exception) { null }
            vmNumbersByOperator[operator]?.contains(number.trim()) == true
        }
        val isVoicemail = byTelecom || byTelephony || byOwn || byStar || byTable
        Log.i("PhoneCRMcall",
            "vm-check: telecom=$byTelecom telephony=$byTelephony own=$byOwn star=$byStar table=$byTable -> $isVoicemail")
        return isVoicemail
    }
}
