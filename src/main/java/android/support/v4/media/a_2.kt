/*
 * A grab bag of static helpers for a media-recording, messaging and storage app, exposed through
 * the companion object so Java callers see them as static methods. A resolves the document tree
 * that B reads from preferences and still holds read and write grants for, and z filters the SMS
 * store by numbers that y reduces to their last eight digits. c fits a MediaFormat into a codec's
 * ranges with the clamp e, while m turns a method call's arguments into a g9.d_2 recording
 * configuration. h and i form an equality and hash pair built on the zero- and NaN-tolerant float
 * tests j and l. The remaining helpers cover Parcel null flags, chunked charset writing, coroutine
 * context arithmetic and a notification channel whose strings follow a locale saved in Flutter
 * preferences.
 */
package android.support.v4.media

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioManager
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.provider.DocumentsContract
import android.provider.Telephony
import android.support.v4.media.session.o_2
import android.util.Range
import com.peldenex.peldenex_proto.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringWriter
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import java.util.Locale
import kotlin.math.ceil

/**
 * Subclasses supply the three abstract members, and every helper below lives in the companion
 * object.
 */
abstract class a_2 {
    abstract fun g(): Any?
    abstract fun x(fromIndex: Int, count: Int)
    abstract fun w(message: String, default: (Any?) -> Any?): a_2

    companion object {
        /**
         * Returns null when B yields an empty string, which happens when no URI is stored or when
         * its persisted read and write grants are gone; otherwise it passes 22, the context and
         * the built document URI to o_2.
         */
        @JvmStatic
        fun A(context: Context): o_2? {
            val uriString = B(context)
            if (uriString.isEmpty()) return null
            val treeUri = Uri.parse(uriString)
            val treeDocId = DocumentsContract.getTreeDocumentId(treeUri)
            // A URI that already names a document inside the tree keeps that document's ID, while
            // a bare tree URI falls back to the tree's root document ID.
            val docId = if (DocumentsContract.isDocumentUri(context, treeUri)) {
                DocumentsContract.getDocumentId(treeUri)
            } else {
                treeDocId
            }
            val docUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, docId)
            return o_2(22, context, docUri)
        }

        // Returns the stored tree URI only while read and write permissions are still persisted for it.
        @JvmStatic
        fun B(context: Context): String {
            val prefs = context.getSharedPreferences("durable_store", Context.MODE_PRIVATE)
            val uri = prefs.getString("tree_uri", null)
            if (uri != null) {
                // A grant that is read-only or write-only does not count, so the loop falls
                // through and the method returns an empty string just as it does when nothing is
                // stored.
                val perms = context.contentResolver.persistedUriPermissions
                for (p in perms) {
                    if (p.uri.toString() == uri && p.isReadPermission && p.isWritePermission) {
                        return uri
                    }
                }
            }
            return ""
        }

        // Tries to send right away; on failure blocks until the element is sent.
        @JvmStatic
        fun C(channel: kotlinx.coroutines.channels.SendChannel<Any?>, element: Any?): Any? {
            // trySend fails without suspending when the buffer is full or the channel is closed,
            // and success returns Unit right away.
            val result = channel.trySend(element)
            if (!result.isFailure) {
                return Unit
            }
            val block: suspend kotlinx.coroutines.CoroutineScope.() -> Any? = { channel.send(element) }
            // runBlocking parks the calling thread until send completes; on a closed channel, send
            // throws and the exception reaches the caller.
            return kotlinx.coroutines.runBlocking(kotlin.coroutines.EmptyCoroutineContext, block)
        }

        // Long texts are encoded in chunks so the whole byte array is never held at once.
        @JvmStatic
        @Throws(IOException::class)
        fun D(stream: FileOutputStream, text: String, charset: Charset) {
            // Texts under 16384 chars are encoded in a single call, so the chunked path below only
            // handles longer input.
            if (text.length < 16384) {
                stream.write(text.toByteArray(charset))
                return
            }
            // REPLACE makes malformed or unmappable input come out as replacement bytes instead of
            // throwing.
            val encoder = charset.newEncoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE)
            val charBuffer = CharBuffer.allocate(8192)
            // The byte buffer holds one full char buffer at the worst-case expansion; for a UTF-8
            // encoder, maxBytesPerChar is 3.0, which gives 8192 * 3 = 24576 bytes, so a chunk
            // cannot overflow it.
            val byteBuffer = ByteBuffer.allocate(8192 * ceil(encoder.maxBytesPerChar()).toInt())
            var leftover = 0
            var startIndex = 0
            while (startIndex < text.length) {
                // When a char was carried over, the chunk takes one char fewer from the text so
                // the total still fits the 8192 buffer. For example, with 20000 chars the first
                // pass copies 8192, and after a carry-over the next copies 8191 into slots 1
                // onward.
                val copyLength = minOf(8192 - leftover, text.length - startIndex)
                val endIndex = startIndex + copyLength
                // The copy goes into the backing array at offset leftover, so a carried char at
                // slot 0 is kept ahead of the new chunk.
                text.toCharArray(charBuffer.array(), leftover, startIndex, endIndex)
                (charBuffer as Buffer).limit(copyLength + leftover)
                leftover = 1
                // endOfInput is true only for the last chunk, so the encoder may hold back a
                // trailing high surrogate until its pair arrives; check throws
                // IllegalStateException for any result other than underflow.
                check(encoder.encode(charBuffer, byteBuffer, endIndex == text.length).isUnderflow)
                stream.write(byteBuffer.array(), 0, byteBuffer.position())
                // An unconsumed char, such as a lone high surrogate at the chunk's end, is moved
                // to slot 0 and carried into the next pass; at most one char is carried.
                if (charBuffer.position() != charBuffer.limit()) {
                    charBuffer.put(0, charBuffer.get())
                } else {
                    leftover = 0
                }
                (charBuffer as Buffer).clear()
                (byteBuffer as Buffer).clear()
                startIndex = endIndex
            }
        }

        /**
         * Reads the int flag that b writes: a non-zero flag means the creator reads the object
         * that follows, and 0 means null with nothing further consumed.
         */
        @JvmStatic
        fun a(parcel: Parcel, creator: Parcelable.Creator<*>): Any? {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel)
            }
            return null
        }

        /**
         * Writes 1 then the payload, or a lone 0 for null, so reads must use a with the matching
         * creator in the same order.
         */
        @JvmStatic
        fun b(parcel: Parcel, parcelable: Parcelable?, flags: Int) {
            if (parcelable != null) {
                parcel.writeInt(1)
                parcelable.writeToParcel(parcel, flags)
                return
            }
            parcel.writeInt(0)
        }

        /**
         * Returns whether the codec accepts the format, after at most one repair pass. On success,
         * the sample rate, channel count and, when present, the bitrate that were finally used are
         * written back into audioConfig's fields c, d and b.
         */
        @JvmStatic
        fun c(codecCaps: MediaCodecInfo.CodecCapabilities, audioConfig: g9.d_2, format: MediaFormat): Boolean {
            var result = codecCaps.isFormatSupported(format)
            if (!result) {
                val caps = codecCaps.audioCapabilities
                if (caps != null) {
                    // Each value is clamped into the codec's own limits; for example, a bitrate of
                    // 320000 against a range of 8000 to 256000 becomes 256000.
                    format.setInteger(
                        MediaFormat.KEY_BIT_RATE, e(caps.bitrateRange, format.getInteger(MediaFormat.KEY_BIT_RATE))
                    )
                    // The supported sample rate list is null when the codec accepts a continuous
                    // range, and then the requested rate is left as it is.
                    if (caps.supportedSampleRates != null) {
                        format.setInteger(
                            MediaFormat.KEY_SAMPLE_RATE,
                            d0.k_2.w(caps.supportedSampleRates, format.getInteger(MediaFormat.KEY_SAMPLE_RATE))
                        )
                    }
                    // The channel count is clamped into 1 through maxInputChannelCount, so a
                    // stereo request of 2 on a mono-only codec becomes 1.
                    format.setInteger(
                        MediaFormat.KEY_CHANNEL_COUNT, e(
                            Range(1, caps.maxInputChannelCount), format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                        )
                    )
                }
                // The format object is changed in place, so the caller's MediaFormat keeps the
                // clamped values even when this second check also fails.
                result = codecCaps.isFormatSupported(format)
            }
            if (result) {
                audioConfig.c = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                audioConfig.d = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    audioConfig.b = format.getInteger(MediaFormat.KEY_BIT_RATE)
                }
            }
            return result
        }

        /**
         * Links a new s1.i_2 and the returned s1.l_2 to each other, then registers an rb.c_2
         * handler of kind 2 on the deferred. If registration throws, the exception is handed to
         * the returned object's a and the tag is not stored.
         */
        @JvmStatic
        fun d(tag: String, deferred: kotlinx.coroutines.Deferred<*>): s1.l_2 {
            val completer = s1.i_2()
            completer.c = s1.n_2()
            val future = s1.l_2(completer)
            completer.b = future
            completer.a = s.x_2::class.java
            try {
                deferred.invokeOnCompletion(rb.c_2(2, completer, deferred))
                completer.a = tag
            } catch (e: Exception) {
                future.a(e)
            }
            return future
        }

        /**
         * Clamps the value into the inclusive range; for example, with 8000 to 48000, 96000 gives
         * 48000, 4000 gives 8000 and 44100 stays 44100.
         */
        @JvmStatic
        fun e(range: Range<Int>, value: Int): Int {
            if (range.lower > value) {
                return range.lower
            }
            if (range.upper < value) {
                return range.upper
            }
            return value
        }

        /**
         * Checks the half-open range fromIndex to toIndex against size, and an empty range with
         * equal ends passes. Bounds are checked first, so f(3, 7, 5) throws
         * IndexOutOfBoundsException, while f(4, 2, 5) passes the bounds and throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun f(fromIndex: Int, toIndex: Int, size: Int) {
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
            }
            if (fromIndex <= toIndex) {
                return
            }
            throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
        }

        // Structural equality that also compares arrays, lists and maps element by element.
        @JvmStatic
        fun h(first: Any?, second: Any?): Boolean {
            // The identity test also covers two nulls, so the null check below only sees one null.
            if (first === second) return true
            if (first == null || second == null) return false

            return when {
                first is ByteArray && second is ByteArray -> first.contentEquals(second)
                first is IntArray && second is IntArray -> first.contentEquals(second)
                first is LongArray && second is LongArray -> first.contentEquals(second)
                // Doubles go through j, which treats 0.0 and -0.0 as equal and NaN as equal to
                // NaN, matching the normalisation in i.
                first is DoubleArray && second is DoubleArray -> {
                    if (first.size != second.size) return false
                    first.indices.all { j(first[it], second[it]) }
                }
                first is FloatArray && second is FloatArray -> {
                    if (first.size != second.size) return false
                    first.indices.all { l(first[it], second[it]) }
                }
                // Object arrays recurse through h, so nested arrays and lists are compared by
                // content at every depth.
                first is Array<*> && second is Array<*> -> {
                    if (first.size != second.size) return false
                    first.indices.all { h(first[it], second[it]) }
                }
                // Sizes are checked first, so walking both iterators in step compares every pair
                // in order.
                first is List<*> && second is List<*> -> {
                    if (first.size != second.size) return false
                    val i1 = first.iterator()
                    val i2 = second.iterator()
                    while (i1.hasNext() && i2.hasNext()) {
                        if (!h(i1.next(), i2.next())) return false
                    }
                    true
                }
                // Each key is looked up by a linear scan using h, so array keys match by content;
                // the cost grows with the product of the two map sizes.
                first is Map<*, *> && second is Map<*, *> -> {
                    if (first.size != second.size) return false
                    first.entries.all { (k1, v1) ->
                        val k2 = second.entries.firstOrNull { h(k1, it.key) }
                        k2 != null && h(v1, k2.value)
                    }
                }
                // Boxed numbers take the same zero- and NaN-tolerant tests as array elements,
                // while other mixed types fall to ==, so a List is never equal to an Array here.
                first is Double && second is Double -> j(first, second)
                first is Float && second is Float -> l(first, second)
                else -> first == second
            }
        }

        // Hash code matching the equality of h.
        @JvmStatic
        fun i(value: Any?): Int {
            // Uses the same 31-based fold from a seed of 1 for arrays and lists, recursing through
            // i so nested content hashes the way h compares it.
            var hash = 1
            when (value) {
                null -> return 0
                is ByteArray -> return value.contentHashCode()
                is IntArray -> return value.contentHashCode()
                is LongArray -> return value.contentHashCode()
                is DoubleArray -> {
                    for (element in value) {
                        // -0.0 compares equal to 0.0 and is swapped for 0.0 before taking its
                        // bits, so both zeros hash alike, as j requires; doubleToLongBits also
                        // maps every NaN to one bit pattern.
                        val bits = java.lang.Double.doubleToLongBits(if (element == 0.0) 0.0 else element)
                        hash = hash * 31 + (bits xor (bits ushr 32)).toInt()
                    }
                    return hash
                }
                is FloatArray -> {
                    for (element in value) {
                        hash = hash * 31 + java.lang.Float.floatToIntBits(if (element == 0.0f) 0.0f else element)
                    }
                    return hash
                }
                is Array<*> -> {
                    for (element in value) {
                        hash = hash * 31 + i(element)
                    }
                    return hash
                }
                is List<*> -> {
                    for (element in value) {
                        hash = hash * 31 + i(element)
                    }
                    return hash
                }
                is Map<*, *> -> {
                    // Entry hashes are summed, so the result does not depend on iteration order,
                    // which matches h's order-free map comparison.
                    var result = 0
                    for (entry in value.entries) {
                        val keyHash = i(entry.key) * 31
                        result += i(entry.value) xor keyHash
                    }
                    return result
                }
                is Double -> {
                    val bits = java.lang.Double.doubleToLongBits(if (value != 0.0) value else 0.0)
                    return (bits xor (bits ushr 32)).toInt()
                }
                is Float -> return java.lang.Float.floatToIntBits(if (value != 0.0f) value else 0.0f)
                else -> return value.hashCode()
            }
        }

        /**
         * For example, j(-0.0, 0.0) and j(NaN, NaN) are both true, while j(1.0, 1.0000001) is
         * false.
         */
        @JvmStatic
        fun j(d1: Double, d2: Double): Boolean {
            return (if (d1 == 0.0) 0.0 else d1) == (if (d2 == 0.0) 0.0 else d2) || (d1.isNaN() && d2.isNaN())
        }

        /**
         * Creates the voicemail_waiting channel only once; it returns early when no
         * NotificationManager is available or the channel already exists, so a later language
         * change does not rename an existing channel.
         */
        @JvmStatic
        fun k(context: Context) {
            val nm = context.getSystemService(NotificationManager::class.java) ?: return
            if (nm.getNotificationChannel("voicemail_waiting") != null) return

            // The saved app language comes from Flutter's shared preferences, and a missing or
            // blank code keeps the device configuration.
            val code = context.getSharedPreferences(
                "FlutterSharedPreferences",
                Context.MODE_PRIVATE,
            ).getString("flutter.app_locale", null)
            // The whole stored code is used as the language tag, so a value like de picks German
            // strings.
            val locale = if (!code.isNullOrBlank()) Locale(code) else null
            var mediaContext = context
            if (locale != null) {
                val config = Configuration(context.resources.configuration)
                config.setLocale(locale)
                // A configuration context with the chosen locale makes the getString calls below
                // resolve in that language.
                mediaContext = context.createConfigurationContext(config)
            }

            val channel = NotificationChannel(
                "voicemail_waiting",
                mediaContext.getString(R.string.mwi_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = mediaContext.getString(R.string.mwi_channel_desc)
                setShowBadge(true)
            }
            nm.createNotificationChannel(channel)
        }

        /**
         * The float form of j; for example, l(-0f, 0f) and l(NaN, NaN) are both true.
         */
        @JvmStatic
        fun l(f1: Float, f2: Float): Boolean {
            return (if (f1 == 0.0f) 0.0f else f1) == (if (f2 == 0.0f) 0.0f else f2) || (f1.isNaN() && f2.isNaN())
        }

        /**
         * Builds a g9.d_2 from argument values fetched through call.a by key. Missing values fall
         * back to defaults: encoder aacLc, bitrate 128000, sample rate 44100, 2 channels, and
         * false for the booleans except manageBluetooth.
         */
        @JvmStatic
        fun m(call: ea.o_2, context: Context): g9.d_2 {
            // The raw argument map is passed on whole, with its keys turned into strings, as the
            // last constructor argument.
            val argsString = (call.b as Map<*, *>).mapKeys { it.key.toString() }
            // A missing androidConfig leaves every Android-only option at its default, because
            // each read below is null-safe.
            val androidConfig = call.a("androidConfig") as Map<*, *>?
            val audioSource = when (androidConfig?.get("audioSource")) {
                "defaultSource" -> MediaRecorder.AudioSource.DEFAULT
                "mic" -> MediaRecorder.AudioSource.MIC
                "voiceUplink" -> MediaRecorder.AudioSource.VOICE_UPLINK
                "voiceDownlink" -> MediaRecorder.AudioSource.VOICE_DOWNLINK
                "voiceCall" -> MediaRecorder.AudioSource.VOICE_CALL
                "camcorder" -> MediaRecorder.AudioSource.CAMCORDER
                "voiceRecognition" -> MediaRecorder.AudioSource.VOICE_RECOGNITION
                "voiceCommunication" -> MediaRecorder.AudioSource.VOICE_COMMUNICATION
                "remoteSubMix" -> MediaRecorder.AudioSource.REMOTE_SUBMIX
                "unprocessed" -> MediaRecorder.AudioSource.UNPROCESSED
                "voicePerformance" -> MediaRecorder.AudioSource.VOICE_PERFORMANCE
                else -> MediaRecorder.AudioSource.DEFAULT
            }
            // Modes newer than the running API level fall back to MODE_NORMAL; for example,
            // modeCallRedirect on an API 31 device gives MODE_NORMAL.
            val audioManagerMode = when (androidConfig?.get("audioManagerMode")) {
                "modeNormal" -> AudioManager.MODE_NORMAL
                "modeRingtone" -> AudioManager.MODE_RINGTONE
                "modeInCall" -> AudioManager.MODE_IN_CALL
                "modeInCommunication" -> AudioManager.MODE_IN_COMMUNICATION
                "modeCallScreening" ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) AudioManager.MODE_CALL_SCREENING else AudioManager.MODE_NORMAL
                "modeCallRedirect" ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) AudioManager.MODE_CALL_REDIRECT else AudioManager.MODE_NORMAL
                "modeCommunicationRedirect" ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) AudioManager.MODE_COMMUNICATION_REDIRECT else AudioManager.MODE_NORMAL
                else -> AudioManager.MODE_NORMAL
            }

            val path = call.a("path") as String?
            val encoderString = call.a("encoder") as String? ?: "aacLc"
            val bitRate = (call.a("bitRate") as Number?)?.toInt() ?: 128000
            val samplingRate = (call.a("sampleRate") as Number?)?.toInt() ?: 44100
            val numChannels = (call.a("numChannels") as Number?)?.toInt() ?: 2
            // The device resolves to null when no device map is given or when no remaining input's
            // id, as a string, equals the map's id value.
            val deviceArgs = call.a("device") as Map<*, *>?
            val device = deviceArgs?.let {
                // Input sources other than telephony (18), remote submix (25) and echo reference (28)
                (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                    .getDevices(AudioManager.GET_DEVICES_INPUTS).filter {
                        it.isSource && it.type != 18 && it.type != 25 && it.type != 28
                    }.firstOrNull { it.id.toString() == deviceArgs["id"] }
            }

            val autoGain = call.a("autoGain") as Boolean? ?: false
            val echoCancel = call.a("echoCancel") as Boolean? ?: false
            val noiseSuppress = call.a("noiseSuppress") as Boolean? ?: false
            val useLegacy = androidConfig?.get("useLegacy") as Boolean? ?: false
            val muteAudio = androidConfig?.get("muteAudio") as Boolean? ?: false
            // Unlike the other flags, manageBluetooth is on unless it is turned off explicitly.
            val manageBluetooth = androidConfig?.get("manageBluetooth") as Boolean? ?: true
            val speakerphone = androidConfig?.get("speakerphone") as Boolean? ?: false
            // Without an audioInterruption value, the ordinal of g9.c_2.PAUSE is used.
            val audioInterruption = (call.a("audioInterruption") as Number?)?.toInt() ?:
                    g9.c_2.PAUSE.ordinal
            // streamBufferSize has no default and stays null when absent.
            val streamBufferSize = call.a("streamBufferSize") as Int?

            return g9.d_2(
                path,
                encoderString,
                bitRate,
                samplingRate,
                numChannels,
                device,
                autoGain,
                echoCancel,
                noiseSuppress,
                useLegacy,
                muteAudio,
                manageBluetooth,
                audioSource,
                speakerphone,
                audioManagerMode,
                audioInterruption,
                streamBufferSize,
                argsString
            )
        }

        /**
         * Returns the element only when its key matches, as a single element's context lookup
         * does.
         */
        @JvmStatic
        fun n(element: kotlin.coroutines.CoroutineContext.Element, key: kotlin.coroutines.CoroutineContext.Key<*>): kotlin.coroutines.CoroutineContext.Element? {
            return if (element.key == key) element else null
        }

        @JvmStatic
        fun o(configuration: Configuration): c2.e_2 {
            val locales = configuration.locales
            return c2.e_2(c2.f_2(locales))
        }

        /**
         * Interleaves two strings, which must be of equal length or the first one char longer; for
         * example, p("ace", "bd") gives "abcde", and any other length gap throws.
         */
        @JvmStatic
        fun p(firstString: String, secondString: String): String? {
            val firstStringLength = firstString.length
            val secondStringLength = secondString.length
            if (firstStringLength - secondStringLength < 0 || firstStringLength - secondStringLength > 1) {
                throw IllegalArgumentException("Invalid input received")
            }

            val returnedStringBuilder = StringBuilder(firstStringLength + secondStringLength)
            for (i in 0..firstStringLength - 1) {
                returnedStringBuilder.append(firstString[i])
                if (secondStringLength > i) {
                    returnedStringBuilder.append(secondString[i])
                }
            }
            return returnedStringBuilder.toString()
        }

        @JvmStatic
        fun q(element: kotlin.coroutines.CoroutineContext.Element, key: kotlin.coroutines.CoroutineContext.Key<*>): kotlin.coroutines.CoroutineContext {
            // The element is swapped for the empty context when its key matches.
            return if (element.key == key) kotlin.coroutines.EmptyCoroutineContext else element
        }

        /**
         * Tests whether the magnitude is below two ulps of itself, which holds for zero but not
         * normal values: r(0f) is true since ulp(0) is the smallest positive float, while r(1f) is
         * false since ulp(1) is about 1.19e-7. NaN gives false.
         */
        @JvmStatic
        fun r(f1: Float): Boolean {
            val ulp = Math.ulp(Math.abs(f1))
            return Math.abs(f1) < ulp * 2.0
        }

        @JvmStatic
        fun s(element: kotlin.coroutines.CoroutineContext.Element, context: kotlin.coroutines.CoroutineContext): kotlin.coroutines.CoroutineContext {
            // When context is the empty context, the element alone is returned.
            if (context === kotlin.coroutines.EmptyCoroutineContext) {
                return element
            }
            return context + element
        }

        /**
         * The mask bits work like default arguments: bit 2 drops the corruption handler to null,
         * and bit 4 replaces the migrations with q2.a_2.q. For example, mask 6 applies both.
         */
        @JvmStatic
        fun t(name: String, corruptionHandler: i.m0_2?, produceMigrations: r7.a_2?, mask: Int): q2.b_2 {
            val handler = if ((mask and 2) != 0) null else corruptionHandler
            val migrations: ((Any?) -> Any?)? = if ((mask and 4) != 0) q2.a_2.q else produceMigrations
            val dispatcher = kotlinx.coroutines.Dispatchers.IO
            // SupervisorJob keeps one failing child from cancelling the scope's other children.
            val job = kotlinx.coroutines.SupervisorJob()
            // The scope runs on the IO dispatcher with its own new job.
            val scope = kotlinx.coroutines.CoroutineScope(s(job, dispatcher))
            return q2.b_2(name, handler, migrations, scope)
        }

        /**
         * Registers an rb.c_2 handler of kind 1, built from the job and the continuation, to run
         * when the job completes.
         */
        @JvmStatic
        fun u(job: kotlinx.coroutines.Job, continuation: kotlinx.coroutines.CancellableContinuation<*>) {
            val handler = rb.c_2(1, job, continuation)
            job.invokeOnCompletion(handler)
        }

        /**
         * Reads the whole file as UTF-8, and use closes the reader and its stream even when
         * reading throws.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun v(file: File): String = InputStreamReader(FileInputStream(file), Charsets.UTF_8).use { reader ->
            val writer = StringWriter()
            val buffer = CharArray(8192)
            var read = reader.read(buffer)
            while (read >= 0) {
                writer.write(buffer, 0, read)
                read = reader.read(buffer)
            }
            writer.toString()
        }

        // Keeps only the digits, at most the last eight of them.
        @JvmStatic
        @Throws(IOException::class)
        fun y(text: String): String {
            // Keeping the last eight digits lets +1 555 123 4567 and 555-123-4567 both reduce to
            // 51234567, so they match in z.
            val digits = text.filter { it.isDigit() }
            if (digits.length <= 8) {
                return digits
            }
            return digits.takeLast(8)
        }

        // Reads the newest SMS (drafts excluded) exchanged with any of the given numbers.
        @JvmStatic
        fun z(context: Context, remoteNumbers: List<String>, maxMessages: Int): java.util.ArrayList<Any> {
            val messages = java.util.ArrayList<Any>()
            // Without READ_SMS, an empty list is returned rather than an exception being thrown.
            if (context.checkSelfPermission(Manifest.permission.READ_SMS) !=
                PackageManager.PERMISSION_GRANTED) {
                return messages
            }

            // Numbers with no digits are dropped, and when none remain there is nothing to match,
            // so the store is not queried.
            val numbers = remoteNumbers.map { y(it) }.filter { it.isNotEmpty() }.toSet()
            if (numbers.isEmpty()) return messages

            // Rows come newest first and are capped at 2000 through the sort clause; a failing
            // query is logged and treated as no rows.
            val cursor = try {
                context.contentResolver.query(
                    Telephony.Sms.CONTENT_URI,
                    arrayOf(
                        Telephony.Sms.ADDRESS,
                        Telephony.Sms.BODY,
                        Telephony.Sms.DATE,
                        Telephony.Sms.TYPE,
                    ),
                    null, null,
                    "${Telephony.Sms.DATE} DESC LIMIT 2000",
                )
            } catch (e: Exception) {
                android.util.Log.w("PeldeNex", "sms read failed: " + e.message)
                null
            }

            cursor?.use { c ->
                val addrIdx = c.getColumnIndex(Telephony.Sms.ADDRESS)
                val bodyIdx = c.getColumnIndex(Telephony.Sms.BODY)
                val dateIdx = c.getColumnIndex(Telephony.Sms.DATE)
                val typeIdx = c.getColumnIndex(Telephony.Sms.TYPE)
                // The scan stops at maxMessages matches or at the end of the cursor, so a
                // maxMessages of 0 or less returns an empty list.
                while (c.moveToNext() && messages.size < maxMessages) {
                    // A missing address becomes an empty string, which never matches because empty
                    // numbers were filtered out above.
                    val address = (if (addrIdx >= 0) c.getString(addrIdx) else null).orEmpty()
                    if (y(address) !in numbers) continue
                    val type =
                        if (typeIdx >= 0) c.getInt(typeIdx) else Telephony.Sms.MESSAGE_TYPE_ALL
                    if (type == Telephony.Sms.MESSAGE_TYPE_DRAFT) continue
                    val text = (if (bodyIdx >= 0) c.getString(bodyIdx) else null)?.trim().orEmpty()
                    // Bodies that are empty after trimming are skipped and do not count toward
                    // maxMessages.
                    if (text.isEmpty()) continue
                    val date = if (dateIdx >= 0) c.getLong(dateIdx) else 0L
                    // incoming is true only for inbox rows, so sent, outbox, failed and queued
                    // messages all report false; a missing date column gives 0.
                    messages.add(
                        mapOf(
                            "body" to text,
                            "date" to date,
                            "incoming" to (type == Telephony.Sms.MESSAGE_TYPE_INBOX),
                        ),
                    )
                }
            }
            return messages
        }
    }
}
