/*
 * Defines an abstract SQL operation that reads its SQL text, bound arguments and "noResult" flag
 * through getArgument, and hands success and error straight to an inner OperationResult;
 * subclasses supply the method name, category, transaction flags and codec/format creation. The
 * companion object is a set of unrelated static helpers that share no state except the smsReceiver
 * field and the "moto_mode" SharedPreferences file. That file holds a JSON outbox array and a
 * comma-joined set of trigger devices. Other helpers write length-framed Parcel fields, convert
 * push messages to maps and back, build channels by capacity code, and resolve camera settings.
 * The Parcel writers depend on call order: beginHeader must come before the payload, and
 * finishHeader must then get the position that beginHeader returned.
 */
package app.io

import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import app.api.ClientOptions
import app.api.ClientSettings
import app.apicall.SmsApiFeature
import app.apicall.SmsTaskListener
import app.audio.AudioConfig
import app.auth.SmsApiConstants
import app.camera.CameraErrorNames
import app.camera.CameraIdLog
import app.camera.CameraModeEntry
import app.channel.ChannelDefaults
import app.channel.ChannelImpl
import app.channel.DroppingChannel
import app.channel.OverflowPolicy
import app.characteristics.CharacteristicsReader
import app.codec.CodecWrapper
import app.codec.TaskBuilder
import app.collection.StringMap
import app.compat.BundleApi34
import app.config.CaptureKind
import app.config.UseCaseOption
import app.mail.CameraErrorCode
import app.mail.CaptureUseCase
import app.messaging.RemoteMessageWrapper
import app.receiver.SmsReceiver
import app.resolver.Resolver
import app.result.OperationResult
import app.sms.SmsCodeClient
import app.sms.SmsFeatureHolder
import app.sql.SqlCommand
import app.stabilization.StabilizationSetting
import app.target.CollectorTarget
import app.telephony.MainActivityCallback
import app.wrap.FlowCollectorAdapter
import app.wrap.FlowCollectorWrapper
import com.peldenex.peldenex_proto.MainActivity
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger
import org.json.JSONArray

/**
 * kind is used in this class only by toString, where the value 13 switches on the SQL-style
 * description; every abstract member is supplied by a subclass.
 */
abstract class SqlOperation(@JvmField val kind: Int) : OperationResult {
    abstract val method: String

    /**
     * Subclasses that accept an AudioConfig override this; the base answer is false for every
     * config.
     */
    open fun canHandle(config: AudioConfig): Boolean {
        return false
    }

    abstract val category: String

    abstract val hasTransaction: Boolean
    abstract val inTransaction: Boolean

    abstract fun createMediaFormat(config: AudioConfig): MediaFormat
    /**
     * Returns true only when the "noResult" argument is the Boolean true; a missing argument,
     * false or any non-Boolean value gives false.
     */
    open fun hasNoResult(): Boolean {
        return getArgument("noResult") == true

    }

    abstract fun getArgument(name: String?): Any?
    open fun toSqlCommand(): SqlCommand {


        // A missing "sql" or "arguments" entry becomes null in the command, but a value of the
        // wrong type makes the cast throw ClassCastException.
        return SqlCommand(getArgument("sql") as String?, getArgument("arguments") as List<Any?>?)

    }

    abstract fun setInTransaction(value: Boolean)
    abstract fun applyFilters(filters: Array<InputFilter>): Array<InputFilter>
    abstract fun setAutoCommit(value: Boolean)
    override fun toString(): String {
        // For kind 13 the text is method, SQL and argument list joined by spaces, e.g. "execute
        // SELECT 1 [a, b]"; any other kind uses Object.toString.
        return if(kind == 13)"$method ${getArgument("sql") as String?} ${
            getArgument("arguments") as List<*>?
        }" else super.toString()
    }

    @Throws(IOException::class)
    abstract fun createCodec(format: MediaFormat, name: String?): CodecWrapper

    abstract val result: OperationResult
    /**
     * Both result callbacks forward unchanged to the inner result, so this class adds no
     * bookkeeping around completion.
     */
    override fun success(result: Any?) {
        this.result.success(result)
    }

    override fun error(errorCode: Any?, errorMessage: String?) {
        this.result.error(errorCode, errorMessage)
    }
    companion object {
        /**
         * Holds the receiver registered by startSmsRetriever so that the next call can unregister
         * it before registering a new one; it is null until the first call.
         */
        @JvmField
        var smsReceiver: SmsReceiver? = null

        @JvmStatic
        fun isContentSizingEnabled(context: Context): Boolean {
            // Metadata is looked up for the application package, whatever context is passed in.
            val appContext = context.applicationContext

            // A package that cannot be found is logged and mapped to null, so the check below
            // answers false instead of throwing.
            val applicationInfo = try {
                appContext.packageManager.getApplicationInfo(
                    appContext.packageName,
                    PackageManager.GET_META_DATA
                )
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("ContentSizingFlag", "Could not get metadata", e)
                null
            }

            // Retourne la valeur, ou false si introuvable
            return applicationInfo?.metaData
                ?.getBoolean("io.flutter.embedding.android.EnableContentSizing", false)
                ?: false
        }

        @JvmStatic
        fun isSupportedState(state: Int): Boolean {
            // Accepts exactly the values 1, 2, 4 and 6; every other int, including 0, 3 and 5,
            // gives false.
            return state == 6 || state == 1 || state == 2 || state == 4
        }

        @JvmStatic
        fun isVideoCaptureUseCase(useCase: CaptureUseCase): Boolean {
            // A config that has no capture-type option is logged as an error and treated as not
            // being video capture.
            if (useCase.currentConfig.containsOption(UseCaseOption.OPTION_CAPTURE_TYPE)) {
                return useCase.currentConfig.getCaptureType() == CaptureKind.VIDEO_CAPTURE
            } else {
                Log.e("UseCaseUtil", "$useCase UseCase does not have capture type.")
            }

            return false
        }

        @JvmStatic
        fun formatMessage(lenientFormat: String, vararg posArgs: Any?): String {
            // First pass: each argument is turned into text before any substitution, so a failing
            // toString cannot break the template step that follows.
            val args = arrayOfNulls<Any>(posArgs.size)
            for (i in args.indices) {
                val arg = posArgs[i]
                var r: String
                // A null argument is printed as the literal "null" and does not throw.
                if (arg == null) {
                    r = "null"
                } else {
                    try {
                        r = arg.toString()
                    } catch (e: Exception) {
                        // Default toString() behavior
                        val arg1 = (arg.javaClass.name
                                + '@'.toString() + Integer.toHexString(
                            System.identityHashCode(arg)
                        ))
                        val message = "Exception during lenientFormat for $arg1"
                        Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, message, e)
                        // The argument is replaced by a marker such as "<com.x.Foo@1b6d3586 threw
                        // java.lang.IllegalStateException>", and the warning above keeps the stack
                        // trace.
                        r = "<" + arg1 + " threw " + e.javaClass.name + ">"
                    }
                }

                args[i] = r
            }

            // Substitution de %s — version Kotlin native
            val sb = StringBuilder(lenientFormat.length + 16 * args.size)
            var templateStart = 0
            var i = 0
            // Each "%s" takes the next argument in order. Example: template "a %s b %s" with one
            // argument 1 fills the first slot, then stops with i = 1 when the arguments run out.
            while (i < args.size) {
                val placeholderStart = lenientFormat.indexOf("%s", templateStart)
                // The template has fewer "%s" than arguments, so the rest go to the bracketed tail
                // below.
                if (placeholderStart == -1) {
                    break
                }
                sb.append(lenientFormat, templateStart, placeholderStart)
                sb.append(args[i])
                templateStart = placeholderStart + 2
                i++
            }
            // Text after the last filled slot is copied as is, so unfilled "%s" stay literal: the
            // example above yields "a 1 b %s".
            sb.append(lenientFormat, templateStart, lenientFormat.length)

            // Extra arguments are appended rather than dropped: "x=%s" with 1 and 2 becomes "x=1
            // [2]".
            if (i < args.size) {
                sb.append(" [")
                sb.append(args[i++])
                while (i < args.size) {
                    sb.append(", ").append(args[i++])
                }
                sb.append(']')
            }

            return sb.toString()
        }

        @JvmStatic
        fun loadOutbox(activity: MainActivity): ArrayList<Map<String, String>> {
            val list = ArrayList<Map<String, String>>()
            // Uses the same private preferences file as removeOutboxItem and the trigger-device
            // helpers.
            val prefs = activity.getSharedPreferences("moto_mode", Context.MODE_PRIVATE)
            // The outbox is stored as one JSON array string; a missing key reads as "[]" and
            // yields an empty list, while malformed stored JSON makes the JSONArray constructor
            // throw JSONException.
            val arr = JSONArray(prefs.getString("outbox", "[]"))
            for (i in 0..<arr.length()) {
                // "id" is required and getString throws if it is absent; the other four fields use
                // optString and so never throw for a missing key.
                val o = arr.getJSONObject(i)
                list.add(
                mapOf(

                    "id" to o.getString("id"),
                    "number" to o.optString("number"),
                    "name" to o.optString("name"),
                    "lineKey" to o.optString( "lineKey"),
                    "audioPath" to o.optString("audioPath")
                ))
            }
            return list
        }

        @JvmStatic
        fun toMessageMap(message: RemoteMessageWrapper): HashMap<String, Any?> {
            // Only keys that are present in the bundle are copied to the result, but "data", "ttl"
            // and "sentTime" are always written.
            val out = HashMap<String, Any?>()
            val data = HashMap<String, Any?>()
            val bundle = message.bundle

            if (bundle.getString("collapse_key") != null) {
                out["collapseKey"] = bundle.getString("collapse_key")
            }
            if (bundle.getString("from") != null) {
                out["from"] = bundle.getString("from")
            }
            if (bundle.getString("google.to") != null) {
                out["to"] = bundle.getString("google.to")
            }
            if(message.getMessageId()!=null){
                out["messageId"] = message.getMessageId()
            }
            if(bundle.getString("message_type")!=null){
                out["messageType"] = bundle.getString("message_type")
            }
            // Payload keys are cast to String; the values are copied as they are.
            if (message.getData().isNotEmpty()) {
                for (entry in message.getData().entries) {
                    data[entry.key as String] = entry.value
                }
            }
            out["data"] = data
            @Suppress("DEPRECATION")
            val ttlValue = bundle.get("google.ttl")
            // TTL may be stored as an Int or as numeric text: "3600" becomes 3600, unparsable text
            // is logged and becomes 0, and any other type also becomes 0.
            out["ttl"] = when (ttlValue) {
                is Int -> ttlValue
                is String -> try {
                    ttlValue.toInt()
                } catch (e: NumberFormatException) {
                    Log.w("FirebaseMessaging", "Invalid TTL: $ttlValue")
                    0
                }
                else -> 0
            }
            @Suppress("DEPRECATION")
            val sentTimeValue = bundle.get("google.sent_time")
            // Sent time follows the same rules as TTL but as a Long, with 0L as the fallback.
            out["sentTime"] = when (sentTimeValue) {
                is Long -> sentTimeValue
                is String -> try {
                    sentTimeValue.toLong()
                } catch (e: NumberFormatException) {
                    Log.w("FirebaseMessaging", "Invalid sent time: $sentTimeValue")
                    0L
                }
                else -> 0L
            }
            // The notification block is added only when the message has one; inside it, the
            // "android" sub-map is always present, even when empty.
            message.getNotification()?.let {
                val notification = HashMap<String, Any?>()
                val android = HashMap<String, Any?>()

                it.title?.let { notification["title"] = it }
                it.titleLocKey?.let { notification["titleLocKey"] = it }
                it.titleLocArgs?.let { notification["titleLocArgs"] = it.toList() }
                it.body?.let { notification["body"] = it }
                it.bodyLocKey?.let { notification["bodyLocKey"] = it }
                it.bodyLocArgs?.let { notification["bodyLocArgs"] = it.toList() }

                it.channelId?.let { android["channelId"] = it }
                it.clickAction?.let { android["clickAction"] = it }
                it.color?.let { android["color"] = it }
                it.icon?.let { android["smallIcon"] = it }
                // The image URL is passed through Uri.parse and back to a string, not copied raw.
                it.imageUrl?.let { android["imageUrl"] = Uri.parse(it).toString() }
                it.link?.let { android["link"] = it.toString() }
                it.count?.let { android["count"] = it }
                it.priority?.let { android["priority"] = it }
                it.sound?.let { android["sound"] = it }
                it.ticker?.let { android["ticker"] = it }
                it.visibility?.let { android["visibility"] = it }
                it.tag?.let { android["tag"] = it }

                notification["android"] = android
                out["notification"] = notification
            }
            return out
        }

        @JvmStatic
        fun roundToInt(f: Float): Int {
            // Math.round rounds half up toward positive infinity: 2.5 gives 3 and -2.5 gives -2;
            // values beyond the int range clamp to Int.MIN_VALUE or Int.MAX_VALUE.
            if (!java.lang.Float.isNaN(f)) {
                return Math.round(f)
            } else {
                // NaN has no integer value, so it is rejected with an exception.
                throw IllegalArgumentException("Cannot round NaN value.")
                return 0
            }
        }

        @JvmStatic
        fun setTriggerDevice(
            activity: MainActivity,
            device: String,
            trigger: Boolean
        ) {
            // Reads the stored set, changes it, then writes the whole set back; adding an existing
            // device or removing an absent one leaves the set unchanged.
            val devices: MutableSet<String> = getTriggerDevices(activity).toMutableSet()
            if (trigger) devices.add(device) else devices.remove(device)
            val prefs = activity.getSharedPreferences("moto_mode", Context.MODE_PRIVATE)
            // Stored as one comma-joined string, which getTriggerDevices splits again; apply()
            // writes asynchronously.
            prefs.edit().putString(
                "trigger_devices",
                devices.joinToString(",")
            ).apply()
        }

    @JvmStatic
    fun startSmsRetriever(activity: MainActivity, callback: MainActivityCallback): Boolean {
            // Any earlier receiver is cleared and unregistered first, and a failure to unregister
            // is ignored, so repeated calls do not leave two receivers listening.
            smsReceiver?.let {
                smsReceiver = null
                runCatching {
                    activity.applicationContext.unregisterReceiver(it)
                }
            }
            // Returns true only when the task is submitted and the receiver is registered without
            // an exception; any failure is logged and reported as false.
            return try {
                activity.applicationContext.run {
                    val client = SmsCodeClient(this, SmsApiConstants.api, ClientOptions.none, ClientSettings.defaults)
                    // The retrieval task is built and handed to the client before the receiver is
                    // registered.
                    val builder = TaskBuilder.create()
                    builder.call = SmsTaskListener(client)
                    builder.features = arrayOf<SmsApiFeature>(SmsFeatureHolder.feature)
                    builder.methodKey = 1567
                    client.execute(1, builder.build())
                    // The new receiver is stored in smsReceiver before registration so that the
                    // next call can find and unregister it.
                    SmsReceiver(this, callback).also {
                        smsReceiver = it
                        // Only SMS_RETRIEVED broadcasts are delivered, and only from senders
                        // holding the SEND permission named in both registerReceiver calls.
                        val intent = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                        // From API 33 the overload with an export flag is used; RECEIVER_EXPORTED
                        // lets broadcasts sent by another app reach the receiver.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            registerReceiver(
                                it,
                                intent,
                                "com.google.android.gms.auth.api.phone.permission.SEND",
                                null,
                                Context.RECEIVER_EXPORTED)
                        } else {
                            registerReceiver(it, intent, "com.google.android.gms.auth.api.phone.permission.SEND", null)
                        }
                    }
                }
                true
            } catch (e: Exception) {
                Log.w("SmsCodeRetriever", "start: $e")
                false
            }
        }

        @JvmStatic
        fun mapCameraError(reason: Int): CameraErrorCode? {
            // Maps each known reason to a CameraErrorCode, with several reasons sharing a code;
            // for example 1 and 6 both give code 2, and 8 gives code 6.
            return when (reason) {
                0, 5, 7, 8, 11, 12, 13 -> CameraErrorCode(6)
                1, 6 -> CameraErrorCode(2)
                2 -> CameraErrorCode(1)
                3 -> CameraErrorCode(5)
                4 -> CameraErrorCode(3)
                9 -> CameraErrorCode(4)
                10 -> CameraErrorCode(7)

                else -> {
                    // Any reason outside 0..13 throws, and the message includes the name from
                    // CameraErrorNames.
                    throw IllegalArgumentException("Unexpected CameraError: " + CameraErrorNames.nameOf(reason))
                    null
                }
            }
        }

        @JvmStatic
        fun getTriggerDevices(context: Context): Set<String> {
            val prefs = context.getSharedPreferences("moto_mode", Context.MODE_PRIVATE)
            // The stored string is split on commas and blank pieces are dropped, so "a,,b" gives
            // {a, b}, and a missing key gives an empty set.
            val devices = (prefs.getString(
                "trigger_devices",
                ""
            ) ?: "").split(',')
                .filterTo(ArrayList()) { !it.isBlank() }
            return devices.toSet()
        }

        @JvmStatic
        fun writeBundle(parcel: Parcel, id: Int, `val`: Bundle?) {
            // A null value writes nothing at all, not even a header, so the field is left out of
            // the parcel.
            if (`val` == null) return

            // Each non-null field is framed as a header int, a size int and then the payload; see
            // beginHeader and finishHeader.
            val startPos: Int = beginHeader(id, parcel)
            parcel.writeBundle(`val`)
            finishHeader(startPos, parcel)
        }

        @JvmStatic
        fun writeByteArray(parcel: Parcel, id: Int, `val`: ByteArray?) {
            if (`val` == null) return

            val startPos: Int = beginHeader(id, parcel)
            parcel.writeByteArray(`val`)
            finishHeader(startPos, parcel)
        }

        @JvmStatic
        fun writeStrongBinder(parcel: Parcel, id: Int, `val`: IBinder?) {
            if (`val` == null) return

            val startPos: Int = beginHeader(id, parcel)
            parcel.writeStrongBinder(`val`)
            finishHeader(startPos, parcel)
        }

        @JvmStatic
        fun writeIntArray(parcel: Parcel, id: Int, `val`: IntArray?) {
            if (`val` == null) return

            val startPos: Int = beginHeader(id, parcel)
            parcel.writeIntArray(`val`)
            finishHeader(startPos, parcel)
        }

        @JvmStatic
        fun writeParcelable(parcel: Parcel, id: Int, `val`: Parcelable?, flags: Int) {
            if (`val` == null) return

            val startPos: Int = beginHeader(id, parcel)
            // The object writes its own fields directly into the framed area, with no presence
            // marker before it.
            `val`.writeToParcel(parcel, flags)
            finishHeader(startPos, parcel)
        }

        @JvmStatic
        fun writeString(parcel: Parcel, id: Int, `val`: String?) {
            if (`val` == null) return

            val startPos: Int = beginHeader(id, parcel)
            parcel.writeString(`val`)
            finishHeader(startPos, parcel)
        }

        @JvmStatic
        fun writeStringArray(parcel: Parcel, id: Int, `val`: Array<String?>?) {
            if (`val` == null) return

            val startPos: Int = beginHeader(id, parcel)
            parcel.writeStringArray(`val`)
            finishHeader(startPos, parcel)
        }

        @JvmStatic
        fun writeParcelableArray(parcel: Parcel, id: Int, values: Array<Parcelable?>?, flags: Int) {
            if (values == null) return

            // The whole array is one framed field whose payload begins with the element count.
            val startPos = beginHeader(id, parcel)

            val length = values.size
            parcel.writeInt(length)

            for (i in 0..<length) {
                val `val` = values[i]

                // A null element is encoded as a single 0 int with no data after it.
                if (`val` == null) {
                    parcel.writeInt(0)
                } else {
                    // For a non-null element, a placeholder 1 is written, the object is written,
                    // and then the writer goes back and replaces the placeholder with the
                    // element's byte length. Example: a 12-byte element is stored as 12 followed
                    // by those 12 bytes.
                    val posStart = parcel.dataPosition()
                    parcel.writeInt(1)
                    val posData = parcel.dataPosition()
                    `val`.writeToParcel(parcel, flags)
                    val posEnd = parcel.dataPosition()
                    parcel.setDataPosition(posStart)
                    parcel.writeInt(posEnd - posData)
                    // Moving back to posEnd resumes writing after the element; without this, the
                    // next element would overwrite the data just written.
                    parcel.setDataPosition(posEnd)
                }
            }

            finishHeader(startPos, parcel)
        }

        @JvmStatic
        fun writeParcelableList(parcel: Parcel, id: Int, values: List<Parcelable?>?) {
            if (values == null) return

            val startPos = beginHeader(id, parcel)

            // Same encoding as writeParcelableArray: a count, then per element either 0 for null
            // or the byte length followed by the data.
            val length = values.size
            parcel.writeInt(length)

            for (i in 0..<length) {
                val `val` = values[i]

                if (`val` == null) {
                    parcel.writeInt(0)
                } else {
                    val posStart = parcel.dataPosition()
                    parcel.writeInt(1)
                    val posData = parcel.dataPosition()
                    // Elements are always written with flags 0, because this variant takes no
                    // flags parameter.
                    `val`.writeToParcel(parcel, 0)
                    val posEnd = parcel.dataPosition()
                    parcel.setDataPosition(posStart)
                    parcel.writeInt(posEnd - posData)
                    parcel.setDataPosition(posEnd)
                }
            }

            finishHeader(startPos, parcel)
        }

        @JvmStatic
        fun writeShortHeader(parcel: Parcel, id: Int, value: Int) {
            // Packs the id into the low 16 bits and the value into the high 16 bits: id 2 with
            // value 8 gives 0x00080002. Ids must fit in 16 bits for the two parts to stay apart.
            parcel.writeInt(id or (value shl 16))
        }

        // Écrit l'en-tête du champ avec une taille provisoire, renvoie la position de début des données
        @JvmStatic
        fun beginHeader(id: Int, parcel: Parcel): Int {
            // All-ones in the high 16 bits marks the long form, where the real size follows as its
            // own int. Id 3 gives the header 0xFFFF0003.
            val hdr = (id or (0xffff0000.toInt()))
            parcel.writeInt(hdr)
            // The 0 is a placeholder for the size, which finishHeader later overwrites.
            parcel.writeInt(0)
            // The returned position is the start of the payload, just after the placeholder, and
            // must be passed unchanged to finishHeader.
            return parcel.dataPosition()
        }

        // Reporte la taille réelle des données dans l'en-tête écrit par beginHeader
        @JvmStatic
        fun finishHeader(startPos: Int, parcel: Parcel) {
            // The payload size is the distance from the data start to the current end.
            val endPos = parcel.dataPosition()
            // The size placeholder sits 4 bytes before startPos. Example: data from 100 to 124
            // writes 24 at position 96.
            parcel.setDataPosition(startPos - 4)
            parcel.writeInt(endPos - startPos)
            // Restores the write position to the end so that later fields are appended after this
            // one, not written over it.
            parcel.setDataPosition(endPos)
        }

        @JvmStatic
        fun createChannel(
            capacity: Int,
            onBufferOverflow: OverflowPolicy = OverflowPolicy.SUSPEND,
            onUndeliveredElement: ((Any?) -> Unit)? = null
        ): ChannelImpl? {
            // Every branch returns a channel or throws, so null is never returned despite the
            // nullable type. Negative capacities other than -1 and -2 fall through to the last
            // branch unchanged.
            return when (capacity) {
                // Tampon par défaut
                -2 ->
                    if (onBufferOverflow === OverflowPolicy.SUSPEND)
                        // With a non-suspending policy, the default and the unbuffered cases below
                        // both become a dropping channel that holds one element.
                        ChannelImpl(ChannelDefaults.defaultCapacity, onUndeliveredElement)
                    else DroppingChannel(1, onBufferOverflow, onUndeliveredElement)

                // Ne garde que le dernier élément
                -1 ->
                    if (onBufferOverflow === OverflowPolicy.SUSPEND)
                        // The conflated case is a one-slot channel that keeps only the newest
                        // element, so the suspend policy is replaced by DROP_OLDEST.
                        DroppingChannel(1, OverflowPolicy.DROP_OLDEST, onUndeliveredElement)
                    else {
                        throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                        null
                    }

                // Sans tampon
                0 ->
                    if (onBufferOverflow === OverflowPolicy.SUSPEND)
                        ChannelImpl(0, onUndeliveredElement)
                    else DroppingChannel(1, onBufferOverflow, onUndeliveredElement)

                // Illimité
                Int.MAX_VALUE -> ChannelImpl(Int.MAX_VALUE, onUndeliveredElement)

                else -> {
                    // Any other capacity keeps its size; the policy decides only between a
                    // suspending channel and a dropping one.
                    if (onBufferOverflow === OverflowPolicy.SUSPEND) {
                        ChannelImpl(capacity, onUndeliveredElement)
                    } else
                        DroppingChannel(capacity, onBufferOverflow, onUndeliveredElement)
                }

            }
        }

        @JvmStatic
        fun readParcelable(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
            // A 0 int means null, matching the null-element encoding of the array and list
            // writers; any other int is consumed, and the object is read from the bytes after it.
            val read = parcel.readInt()
            return if (read != 0) creator.createFromParcel(parcel) else null
        }

        @JvmStatic
        fun removeOutboxItem(activity: MainActivity, id: String) {
            val prefs = activity.getSharedPreferences("moto_mode", Context.MODE_PRIVATE)
            val arr = JSONArray(
                prefs.getString(
                    "outbox",
                    "[]"
                )
            )
            // Rebuilds the array without the removed entries; every entry whose id matches is
            // removed, not just the first.
            val updated = JSONArray()
            for (i in 0..<arr.length()) {
                val o = arr.getJSONObject(i)
                if (o.getString("id") == id) {
                    // The audio file of each removed entry is deleted, and a failure to delete is
                    // ignored so the outbox update still goes ahead.
                    runCatching {
                        File(o.optString("audioPath")).delete()
                    }
                } else {
                    updated.put(o)
                }
            }
            // The filtered array replaces the stored outbox in one asynchronous preferences write.
            prefs.edit().putString(
                "outbox",
                updated.toString()
            ).apply()
        }

        @JvmStatic
        fun normalizePhoneNumber(
            context: Context,
            raw: String
        ): String {
            var normalized = raw.trim()
            // Numbers already in international form, and strings with '*' or '#', are returned
            // trimmed but otherwise untouched.
            if (normalized.isEmpty()
                || normalized.startsWith("+")
                || normalized.contains('*')
                || normalized.contains('#')
            ) {
                return normalized
            }
            val countryIso = try {
                val telephonyManager = context.getSystemService(TelephonyManager::class.java)
                // The SIM country code is upper-cased; a blank code, a missing TelephonyManager or
                // an exception all fall back to "FR".
                telephonyManager?.simCountryIso?.uppercase(Locale.ROOT)?.ifBlank { null }
            } catch (e: Exception) {
                null
            } ?: "FR"
            return try {
                // When the number cannot be formatted, the trimmed input is returned; for example,
                // "06 12 34 56 78" with country FR is expected to become "+33612345678".
                PhoneNumberUtils.formatNumberToE164(normalized, countryIso) ?: normalized
            } catch (e: Exception) {
                normalized
            }
        }

        @JvmStatic
        fun closeSafely(closeable: Closeable?, cause: Throwable?) {
            if (closeable == null) return
            // With no earlier failure, an exception from close propagates to the caller.
            if (cause == null) {
                closeable.close()
            } else {
                try {
                    closeable.close()
                } catch (closeException: Throwable) {
                    // When an earlier failure exists, a close failure is attached to it as
                    // suppressed, so the first error stays the one that is reported.
                    cause.addSuppressed(closeException)
                }
            }
        }

        @JvmStatic
        fun collectInto(block: (FlowCollectorAdapter) -> Any?, target: CollectorTarget) {
            // The block runs at once on the calling thread with an adapter over the target, and
            // the block's return value is discarded.
            val wrapper = FlowCollectorWrapper(target)
            block(FlowCollectorAdapter(wrapper))
        }

        @JvmStatic
        fun containsVideoCapture(useCases: ArrayList<CaptureUseCase?>): Boolean {
            // Null entries are skipped, and the search stops at the first video-capture use case.
            for (useCase in useCases) {
                if (useCase != null && isVideoCaptureUseCase(useCase)) {
                    return true
                }
            }

            return false
        }

        @JvmStatic
        fun findCameraId(resolver: Resolver, facing: Int?): String? {
            // Only a requested back or front lens is handled; null or any other facing value
            // returns null.
            if (facing != null) {
                if (facing == CameraCharacteristics.LENS_FACING_BACK) {
                    CameraIdLog.log("0")
                    // Camera "0" is logged and then looked up, and the result is cast to
                    // CharacteristicsReader; any other type throws ClassCastException. "1" is
                    // returned only when its LENS_FACING reads 1.
                    val characteristics = Resolver.lookup(resolver, "0") as CharacteristicsReader
                    if (characteristics.read(CameraCharacteristics.LENS_FACING) as Int? == 1) {
                        return "1"
                    }
                } else if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    CameraIdLog.log("1")
                    // The front case mirrors the back case: camera "1" is read, and "0" is
                    // returned only when its LENS_FACING reads 0.
                    val characteristics = Resolver.lookup(resolver, "1") as CharacteristicsReader
                    if (characteristics.read(CameraCharacteristics.LENS_FACING) as Int? == 0) {
                        return "0"
                    }
                }
            }

            return null
        }

        @JvmStatic
        fun findModeByValue(value: Int): CameraModeEntry? {
            // Linear scan that returns the first entry with a matching value, so entries listed
            // later with the same value are never returned.
            for (entry in CameraModeEntry.all as Iterable<CameraModeEntry>) if (entry.value == value) return entry
            return null
        }

        /**
         * Lit un Parcelable du type demandé, avec l'API typée à partir d'Android 14.
         */
        @JvmStatic
        fun getParcelableCompat(bundle: Bundle, key: String, clazz: Class<*>): Any? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                BundleApi34.getParcelable(bundle, key, clazz)
            } else {
                // Before API 34 the value is read untyped and returned only if it is an instance
                // of clazz; a missing key or another type gives null.
                @Suppress("DEPRECATION")
                val obj = bundle.getParcelable<Parcelable>(key)
                if (clazz.isInstance(obj)) obj else null
            }
        }


        @JvmStatic
        fun buildRemoteMessage(map: Map<String, Any?>): RemoteMessageWrapper? {
            // "message" and its "to" entry are required: a missing one throws
            // NullPointerException, and a value of the wrong type throws ClassCastException.
            val message = map["message"]!! as Map<String, Any>
            val to = message["to"]!! as String
            val b = Bundle()
            val data: MutableMap<String, String> = StringMap(0)
            // An empty target is rejected by the exception below; a non-empty one is stored under
            // "google.to".
            if (!TextUtils.isEmpty(to)) {
                b.putString("google.to", to)
                val collapseKey = message["collapseKey"] as String?
                val messageId = message["messageId"] as String?
                val messageType = message["messageType"] as String?
                val ttl = message["ttl"] as Int?
                val payload = message["data"] as Map<String, String>?
                if (collapseKey != null) {
                    b.putString("collapse_key", collapseKey)
                }
                if (messageType != null) {
                    b.putString("message_type", messageType)
                }
                if (messageId != null) {
                    b.putString("google.message_id", messageId)
                }
                if (ttl != null) {
                    // TTL is stored as text, which toMessageMap can parse back into an Int.
                    b.putString("google.ttl", ttl.toString())
                }
                // The given data payload replaces the initially empty map; without a payload, no
                // data keys are sent.
                payload?.let {
                    data.clear()
                    data.putAll(it)
                }
                val data2 = Bundle()
                for ((key, value) in data) {
                    data2.putString(key, value)
                }
                // Header keys are added after the payload, so if a payload key has the same name
                // as a header key, the header value wins.
                data2.putAll(b)
                b.remove("from")
                return RemoteMessageWrapper(data2)
            }
            throw IllegalArgumentException("Invalid to: $to")
            return null
        }

        /**
         * Resolves the stabilization mode from the options of each use case.
         * When two use cases set different non-zero modes, a warning is logged
         * and the later one is kept.
         *
         * @param useCases    List of UseCases
         * @param optionOf    gives the UseCaseOption of a use case
         * @return current StabilizationSetting
         */
        @JvmStatic
        fun resolveStabilizationMode(
            useCases: ArrayList<CaptureUseCase?>,
            optionOf: (CaptureUseCase?) -> UseCaseOption
        ): StabilizationSetting {
            // Starts at 0, meaning no mode set; later non-zero modes replace earlier ones.
            var previewStabilizationMode = 0

            for (useCase in useCases) {
                // optionOf also receives the null entries in the list, so it must handle null.
                val useCasePreviewStabilization = optionOf.invoke(useCase).getPreviewStabilizationMode()
                if (useCasePreviewStabilization != 0) {
                    if (previewStabilizationMode != useCasePreviewStabilization && previewStabilizationMode != 0) {
                        Log.w(
                            "UseCaseUtil",
                            "Unexpected configurations: Overwriting current previewStabilizationMode($previewStabilizationMode) with useCasePreviewStabilization($useCasePreviewStabilization)!"
                        )
                    }
                    previewStabilizationMode = useCasePreviewStabilization
                }
            }

            var videoStabilizationMode = 0

            // The video pass follows the same rules as the preview pass, so the two modes are
            // resolved independently.
            for (useCase in useCases) {
                val useCaseVideoStabilizationMode = optionOf.invoke(useCase).getVideoStabilizationMode()
                if (useCaseVideoStabilizationMode != 0) {
                    if (videoStabilizationMode != useCaseVideoStabilizationMode && videoStabilizationMode != 0) {
                        Log.w(
                            "UseCaseUtil",
                            "Unexpected configurations: Overwriting current videoStabilizationMode($videoStabilizationMode) with useCaseVideoStabilization($useCaseVideoStabilizationMode)!"
                        )
                    }
                    videoStabilizationMode = useCaseVideoStabilizationMode
                }
            }

            // OFF has higher priority.
            return if (previewStabilizationMode == 1
                || videoStabilizationMode == 1
            ) {
                StabilizationSetting.OFF
            } else if (previewStabilizationMode == 2) {
                StabilizationSetting.PREVIEW
            } else if (videoStabilizationMode == 2) {
                StabilizationSetting.ON
            } else StabilizationSetting.UNSPECIFIED
        }

        /**
         * Indique si le modèle de l'appareil commence par l'un des préfixes donnés.
         */
        @JvmStatic
        fun matchesDeviceModel(models: List<String>): Boolean {
            // Only the device model is upper-cased, so a prefix given in lower case never matches.
            // "Pixel 7" matches "PIXEL" but not "Pixel".
            return models.any { model ->
                Build.MODEL.uppercase(Locale.ROOT).startsWith(model)
            }
        }


        /**
         * Check if app is in foreground
         */
        @JvmStatic
        fun isAppInForeground(context: Context): Boolean {
            // First check if keyguard is locked (app is in background)
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager?
            if (keyguardManager?.isKeyguardLocked == true) {
                // A locked keyguard is treated as background even if the app's process reports
                // foreground importance.
                return false
            }

            // Then check if app is visible
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return false

            // A missing ActivityManager or a null process list is treated as not in the
            // foreground.
            val runningAppProcesses = activityManager.runningAppProcesses ?: return false

            val packageName = context.packageName
            return runningAppProcesses.any {
                // Only a process whose name is exactly the package name counts, so a separately
                // named process of the same app is ignored.
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && it.processName == packageName
            }
        }
    }
}
