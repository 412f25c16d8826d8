package com.peldenex.peldenex_proto

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import app.device.util.CommonUtils
import app.dispatch.TaggedDispatcher
import app.io.SqlOperation
import app.mail.saveVcardToPrefs
import app.mail.startSosService
import app.mail.stopSosService
import app.peldenex.util.PeldeNexUtils
import app.sim.SimInfoHelper
import app.telephony.ActiveCallObserver
import app.telephony.CalendarBusyQuery
import app.telephony.CalendarEventInserter
import app.telephony.CallManager
import app.telephony.CallServiceAction
import app.telephony.DeviceTask
import app.telephony.Favorite
import app.telephony.GalleryFaceRanker
import app.telephony.MainActivityCallback
import app.telephony.MainActivityTask
import app.telephony.MediaOperationCoroutine
import app.telephony.NdefWriteCallback
import app.telephony.PhoneDataFetcher
import app.telephony.QueueAckCoroutine
import app.telephony.RingerController
import app.telephony.SignalStrengthTracker
import app.telephony.SmsIncomingReader
import app.telephony.SosVoiceHelper
import app.telephony.SpeechInitListener
import app.telephony.SuspendTask
import app.telephony.VoicemailIndicatorCallback
import app.telephony.VoicemailTranscriptionSaver
import app.util.AppUtils
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

/**
 * The launcher and the default dialer's DIAL activity. It hosts the Flutter UI and the app's one
 * method channel: Dart calls the app through it ([dispatchMethodCall]), and the app sends its events
 * to Dart on it ([dartEventListener]).
 */
class MainActivity : FlutterActivity() {
    @JvmField
    var dartEventListener: MethodChannel? = null

    /** The voicemail-waiting flag of each subscription, and the combined flag last sent to Dart. */
    @JvmField
    val simCallbackStates = HashMap<Int, Boolean>()

    @JvmField
    var callbacksRegistered = false

    /** The app's accent colour chosen on the Dart side (flutter.accent_argb). */
    @JvmField
    var accentColor = 0xFF7C4DFF.toInt()

    fun hasContactsPermission(): Boolean = checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED

    /** Whether the app is the phone's default dialer, which the voicemail provider requires. */
    fun isDefaultDialer(): Boolean = getSystemService(TelecomManager::class.java)?.defaultDialerPackage == packageName

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        accentColor = getSharedPreferences("FlutterSharedPreferences", MODE_PRIVATE).getLong("flutter.accent_argb", 0xFF7C4DFFL).toInt()
        val channel = MethodChannel(flutterEngine.dartExecutor, CHANNEL)
        channel.setMethodCallHandler(TaggedDispatcher(this, 0))
        dartEventListener = channel
        // Call state changes are pushed to Dart; the contacts mirror is refreshed off the main thread.
        CallManager.listeners.add(callStatePush)
        Thread(MainActivityTask(this, 0), "ContactsMirror").start()
        // The voicemail watch job schedules itself again after each run; this is its first time.
        AppUtils.scheduleVoicemailWatch(this)
        openTarget(intent)
    }

    /** A notification or widget opened the app on a target ("home", "voicemail", "contact:<number>"…): Dart shows it. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openTarget(intent)
    }

    /** A tel: link or DIAL with a number opens that number's contact. */
    private fun openTarget(intent: Intent?) {
        intent ?: return
        val target = intent.getStringExtra("target")
            ?: intent.data?.takeIf { it.scheme == "tel" && it.schemeSpecificPart.isNotBlank() }?.let { "contact:${it.schemeSpecificPart}" }
            ?: return
        dartEventListener?.invokeMethod("openTarget", mapOf("target" to target, "taskId" to intent.getLongExtra("taskId", 0L)), null)
    }

    private val callStatePush = ActiveCallObserver(this, 1)

    /** The Dart call that waits for the folder picker. */
    private var folderChoice: MethodChannel.Result? = null

    /** The folder picked for the app's files is kept, with read and write granted, in durable_store/tree_uri. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != FOLDER_REQUEST) return
        val tree = data?.data?.takeIf { resultCode == RESULT_OK }
        if (tree != null) {
            contentResolver.takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            getSharedPreferences("durable_store", MODE_PRIVATE).edit().putString("tree_uri", tree.toString()).apply()
        }
        folderChoice?.success(tree != null)
        folderChoice = null
    }

    override fun onDestroy() {
        CallManager.listeners.remove(callStatePush)
        super.onDestroy()
    }

    companion object {
        const val CHANNEL = "com.peldenex.peldenex_proto/native"

        private const val FOLDER_REQUEST = 4410

        /** The platform readers, by method name (PhoneDataFetcher kinds; any other kind marks all voicemails read). */
        private val readers = mapOf("getVvmCarrierConfig" to 0, "getPendingCallLogEntries" to 1, "getPendingCarNotes" to 2,
            "readCalendarEvents" to 3, "readCalendarList" to 4, "readWritableCalendars" to 5, "drainSignalTiles" to 6, "getSimInfo" to 7,
            "syncContactsMirror" to 8, "purgeContactsMirror" to 9, "listFolderFiles" to 10, "readContacts" to 11,
            "readAccountCounts" to 12, "getDeviceReport" to 13, "readClipboard" to 14, "getProcessStats" to 15,
            "readVoicemails" to 16, "markAllVoicemailsRead" to 17)

        /** The device jobs, by method name (DeviceTask ids; the argument is a path, a file name, an address or a number). */
        private val deviceTasks = mapOf("decodeAudioToWav" to 0, "readFolderFile" to 1, "deleteFolderFile" to 2, "geocodeAddress" to 3,
            "getContactDetails" to 4, "getContactPhoto" to 5, "getCallOptions" to 6)

        /** The media and provider operations on one row, by method name (MediaOperationCoroutine modes; the argument is the row id). */
        private val mediaOperations = mapOf("getGalleryFullImagePath" to 0, "deleteCalendarEntry" to 1, "getVoicemailAudioPath" to 2,
            "deleteVoicemail" to 3, "markVoicemailRead" to 4)

        private fun long(call: MethodCall, key: String): Long = call.argument<Number>(key)!!.toLong()

        /** Runs [work] off the main thread, then answers Dart on the main thread: its value, or an error. */
        private fun answerOffMain(activity: MainActivity, result: MethodChannel.Result, work: () -> Any?) {
            Thread {
                val outcome = runCatching(work)
                activity.runOnUiThread {
                    outcome.fold({ result.success(it) }, { result.error("failed", it.message, null) })
                }
            }.start()
        }

        @JvmStatic
        fun getStringOrEmpty(cursor: Cursor, index: Int): String = if (index < 0) "" else cursor.getString(index) ?: ""

        /** The column's int, 0 when the column is missing or null. */
        @JvmStatic
        fun getIntOrNull(cursor: Cursor, index: Int): Int = if (index < 0 || cursor.isNull(index)) 0 else cursor.getInt(index)

        /** How complete a voicemail row is: its audio counts 2, a transcription 1. */
        @JvmStatic
        fun voicemailScore(row: Map<String, Any?>): Int = (if (row["hasContent"] == true) 2 else 0) + (if (row["transcription"] != null) 1 else 0)

        /** Puts the image at [uri] into [out] ("image" bytes, "mime"); false when it is not a readable image. */
        @JvmStatic
        fun readImageBytes(activity: MainActivity, out: HashMap<String, Any?>, uri: Uri, source: String): Boolean {
            val mime = activity.contentResolver.getType(uri) ?: ""
            val bytes = try {
                activity.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            } catch (e: Exception) {
                out["debug"] = "$source-read-fail=${e.message} | ${out["debug"]}"
                null
            } ?: return false
            if (!mime.startsWith("image/") && BitmapFactory.decodeByteArray(bytes, 0, bytes.size) == null) return false
            out["image"] = bytes
            out["mime"] = mime.ifEmpty { "image/png" }
            out["source"] = source
            return true
        }

        /** Whether a call is in progress (the state pushed to Dart as callStateChanged). */
        @JvmStatic
        fun isCallActive(): Boolean = CallManager.calls.isNotEmpty()

        @JvmStatic
        fun dispatchMethodCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                // SOS: the service (config JSON as the argument), the announcement and the alarm
                // voice, both followed by listening for "stop" (Dart gets sosAnnounceDone, then
                // sosVoiceCancel).
                "startSosService" -> {
                    startSosService(activity, call.arguments as String)
                    result.success(null)
                }
                "stopSosService" -> {
                    stopSosService(activity)
                    result.success(null)
                }
                "sosAnnounce" -> {
                    val main = Handler(Looper.getMainLooper())
                    val engine = Ref.ObjectRef<TextToSpeech>()
                    val listen = CallServiceAction(1, Ref.BooleanRef(), main, ActiveCallObserver(activity, 2))
                    engine.element = TextToSpeech(activity, SpeechInitListener(listen, main, engine, activity, call.arguments as String))
                    SosVoiceHelper.tts = engine.element
                    result.success(null)
                }
                "sosVoiceAlarm" -> {
                    SosVoiceHelper.startAlarmSpeech(activity, call.arguments as String) { ActiveCallObserver(activity, 2).invoke() }
                    result.success(null)
                }
                "sosVoiceStop" -> {
                    SosVoiceHelper.stopAll(activity)
                    result.success(null)
                }
                "ackPendingCallLogEntries", "ackPendingCarNotes" -> answerOffMain(activity, result) {
                    QueueAckCoroutine(activity, (call.arguments as Number).toInt(), null, if (call.method == "ackPendingCarNotes") 1 else 0).invoke(null)
                }
                "readCalendarBusy" -> answerOffMain(activity, result) {
                    CalendarBusyQuery(activity, long(call, "begin"), long(call, "end"), call.argument<List<*>>("calendarIds"), null).invoke(null)
                }
                "insertCalendarEntry" -> answerOffMain(activity, result) {
                    CalendarEventInserter(activity, long(call, "calendarId"), call.argument("title"), call.argument("description"),
                        long(call, "start"), long(call, "end"), null).invoke(null)
                }
                "saveVoicemailTranscription" -> answerOffMain(activity, result) {
                    VoicemailTranscriptionSaver(activity, long(call, "id"), call.argument("text"), null).invoke(null)
                }
                "readSmsWith" -> answerOffMain(activity, result) {
                    runBlocking { SuspendTask(0, call.argument<Number>("limit")?.toInt() ?: 1, activity, call.argument<List<String>>("numbers")).run() }
                }
                "searchSms" -> answerOffMain(activity, result) {
                    runBlocking { SuspendTask(1, call.argument<Number>("limit")?.toInt() ?: 50, activity, call.argument<String>("text")).run() }
                }
                "incomingSince" -> answerOffMain(activity, result) {
                    SmsIncomingReader(call.argument<Number>("limit")?.toInt() ?: 50, long(call, "since"), activity, null).invoke(null)
                }
                // Moto mode's trigger headsets and its outbox of recorded notes.
                "getTriggerDevices" -> result.success(SqlOperation.getTriggerDevices(activity).toList())
                "setTriggerDevice" -> {
                    SqlOperation.setTriggerDevice(activity, call.argument<String>("device")!!, call.argument<Boolean>("trigger") == true)
                    result.success(null)
                }
                "loadMotoNotes" -> result.success(SqlOperation.loadOutbox(activity))
                "removeMotoNote" -> {
                    SqlOperation.removeOutboxItem(activity, call.arguments as String)
                    result.success(null)
                }
                "drainWaQueue" -> result.success(PeldeNexUtils.drainWaQueue(activity))
                // The folder of listFolderFiles, readFolderFile and deleteFolderFile: the answer is whether one was picked.
                "chooseFolder" -> {
                    activity.folderChoice = result
                    activity.startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), FOLDER_REQUEST)
                }
                "loadFavoriteContacts" -> answerOffMain(activity, result) {
                    PeldeNexUtils.loadFavoriteContacts(activity).map { it as Favorite }
                        .map { mapOf("number" to it.number, "name" to it.name, "photoPath" to it.photoPath, "pos" to it.pos) }
                }
                "previewRingtones" -> {
                    RingerController.previewRingtones(activity, (call.arguments as Number).toDouble())
                    result.success(null)
                }
                "saveVcard" -> {
                    saveVcardToPrefs(activity, call.arguments as String)
                    result.success(null)
                }
                // The SMS code retriever: the code's SMS comes back as smsRetrieved.
                "startSmsRetriever" -> result.success(SqlOperation.startSmsRetriever(activity, MainActivityCallback(activity, 2)))
                // Events to Dart: signal strength of each SIM, voicemail waiting, NFC card written.
                "startSignalMonitor" -> {
                    SignalStrengthTracker.onChangeListener = MainActivityCallback(activity, 0)
                    SignalStrengthTracker.registerStrengthListeners(activity)
                    result.success(null)
                }
                "watchVoicemailIndicator" -> {
                    val telephony = activity.getSystemService(TelephonyManager::class.java)
                    if (telephony != null && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        for (sim in SimInfoHelper.getSimInfoMaps(activity)) {
                            val id = sim["subscriptionId"] as? Int ?: continue
                            telephony.createForSubscriptionId(id).registerTelephonyCallback(activity.mainExecutor, VoicemailIndicatorCallback(activity, id))
                        }
                    }
                    result.success(null)
                }
                "writeNfcCard" -> {
                    val adapter = NfcAdapter.getDefaultAdapter(activity)
                    CommonUtils.nfcAdapter = adapter
                    val card = NdefMessage(NdefRecord.createMime("text/vcard", (call.arguments as String).toByteArray()))
                    adapter?.enableReaderMode(activity, NdefWriteCallback(card, activity, MainActivityCallback(activity, 1)),
                        NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null)
                    result.success(adapter != null)
                }
                in mediaOperations -> answerOffMain(activity, result) {
                    MediaOperationCoroutine(mediaOperations.getValue(call.method), (call.arguments as Number).toLong(), activity, null).invoke(null)
                }
                "rankGalleryFaces" -> answerOffMain(activity, result) {
                    GalleryFaceRanker(activity, call.argument<Number>("offset")?.toInt() ?: 0, call.argument<Number>("pageSize")?.toInt() ?: 30,
                        call.argument<String>("reference"), null).invoke(null)
                }
                in deviceTasks -> answerOffMain(activity, result) {
                    DeviceTask(activity, call.arguments as String, null, deviceTasks.getValue(call.method)).invoke(null)
                }
                in readers -> answerOffMain(activity, result) { PhoneDataFetcher(activity, readers.getValue(call.method)).fetch() }
                else -> result.notImplemented()
            }
        }
    }
}
