/*
 * Collects top-level helpers under one JVM class name: importing IMAP voicemail into the system
 * voicemail provider, starting and stopping the SOS service, parcel and string helpers, path-data
 * parsing, camera mode lookups, deep equality and hashing, and future utilities. A voicemail
 * import runs from fetchVoicemailsOverCellular to syncImapVoicemails, which calls findAudioPart
 * and then storeVoicemail for each message. storeVoicemail matches numbers through
 * normalizePhoneNumber and writes audio through writeAudio. During a sync the process-wide network
 * binding is shared state, and it is cleared when the sync ends. deepEquals, deepHashCode and
 * doubleEquals treat -0.0 as equal to 0.0 and NaN as equal to NaN, so the hashes stay consistent
 * with the equality.
 */
@file:JvmName("VoicemailUtils")

package app.mail

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.hardware.camera2.CameraCharacteristics
import android.media.ImageReader
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.VoicemailContract
import android.telecom.PhoneAccountHandle
import android.util.Log

import com.google.android.gms.common.api.Status
import com.peldenex.peldenex_proto.MainActivity
import com.peldenex.peldenex_proto.SosService

import app.telephony.CallManager
import app.telephony.NetworkWaiter

import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.Properties
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

import javax.mail.Folder
import javax.mail.FolderClosedException
import javax.mail.MessagingException
import javax.mail.Multipart
import javax.mail.Part
import javax.mail.Session
import javax.mail.internet.InternetAddress

/**
 * Stores the string under "vcard" in the "nfc_share" preferences. Mode 0 is MODE_PRIVATE. apply()
 * updates memory at once and writes to disk asynchronously.
 */
fun saveVcardToPrefs(mainActivity: MainActivity, str: String) {
    mainActivity.getSharedPreferences("nfc_share", 0).edit().putString("vcard", str).apply()
}

/**
 * Starts SosService as a foreground service with the start action, passing the string as the
 * "config" extra. The platform requires the service to call startForeground soon after it starts.
 */
fun startSosService(mainActivity: MainActivity, str: String) {
    val intent = Intent(mainActivity, SosService::class.java).setAction("com.peldenex.peldenex_proto.SOS_START").putExtra("config", str)
    mainActivity.startForegroundService(intent)
}

/**
 * Sends the stop action through startService instead of calling stopService, so the service
 * handles the stop as a command.
 */
fun stopSosService(mainActivity: MainActivity) {
    mainActivity.startService(Intent(mainActivity, SosService::class.java).setAction("com.peldenex.peldenex_proto.SOS_STOP"))
}

/** Binds the process to a cellular network (when one comes up within 15 s) while syncing the IMAP voicemail box. */
@Throws(InterruptedException::class, MessagingException::class)
fun fetchVoicemailsOverCellular(context: Context, phoneAccountHandle: PhoneAccountHandle?, str: String, i: Int, str2: String, str3: String) {
    val connectivityManager = context.getSystemService(ConnectivityManager::class.java)
    // Stays null when there is no ConnectivityManager, when the request throws, or when no network
    // arrives within the wait. In each of these cases the sync runs on the default network.
    var network = null as Network?

    val latch = CountDownLatch(1)
    // The one-slot array and the latch are handed to NetworkWaiter. After the wait, slot 0 is read
    // as the network to use.
    val networkHolder = arrayOfNulls<Network>(1)
    val callback = NetworkWaiter(networkHolder, latch)
    if (connectivityManager != null) {
        // Transport 0 is TRANSPORT_CELLULAR and capability 12 is NET_CAPABILITY_INTERNET, so only
        // cellular networks with internet access satisfy this request.
        val cellularRequest = NetworkRequest.Builder().addTransportType(0).addCapability(12).build()
        try {
            connectivityManager.requestNetwork(cellularRequest, callback)
            // The boolean result of await is ignored. After a timeout the slot may still be null,
            // and the code falls back to the default network.
            latch.await(15, TimeUnit.SECONDS)
            network = networkHolder[0]
        } catch (e: Exception) {
            Log.e("PeldeNex.Vvm", "requestCellular failed: " + e.message)
            network = null
        }
    }

    if (network != null) {
        // Binding the process routes every socket opened afterwards, including the IMAP
        // connection, over this network. The !! holds because network is only set when the manager
        // is non-null.
        connectivityManager!!.bindProcessToNetwork(network)
        Log.i("PeldeNex.Vvm", "IMAP routed over cellular network")
    } else {
        Log.w("PeldeNex.Vvm", "no cellular network bound \u2014 trying on default network")
    }
    try {
        // Any exception from the sync reaches the caller, but only after the finally block has
        // restored routing.
        syncImapVoicemails(context, phoneAccountHandle, str, i, str2, str3)
    } finally {
        val networkToUnbind = null
        // Passing null clears the process binding, so later traffic uses the default network
        // whether or not the sync succeeded.
        connectivityManager?.bindProcessToNetwork(networkToUnbind)
        // The cellular request is released too, so the radio is not kept up after the sync.
        try { connectivityManager?.unregisterNetworkCallback(callback) } catch (e: IllegalArgumentException) {}
    }
}

/**
 * Builds a log-style label, e.g. 2 becomes "OperatingMode(mode=2)".
 */
fun operatingModeToString(mode: Int): String {
    return "OperatingMode(mode=" + mode + ")"
}

/**
 * A status whose p is zero or negative completes the task source with the result through a.o.
 * Otherwise the source fails with d5.m_2(status) when status.X is set, or with d5.d_2(status) when
 * it is not.
 */
fun setResultOrApiException(status: Status, result: Any?, taskSource: z5.k_2) {
    if (status.p <= 0) {
        taskSource.a.o(result)
        return
    }
    taskSource.c(if (status.X != null) d5.m_2(status) else d5.d_2(status))
}

/**
 * Returns three strings: the throwable's toString, its simple class name, and its cause followed
 * by the full stack trace. For example, an IOException gives "java.io.IOException: msg", then
 * "IOException", then "Cause: null, Stacktrace: …".
 */
fun wrapError(e: Throwable): ArrayList<Any?> {
    val list = ArrayList<Any?>(3)
    list.add(e.toString())
    list.add(e.javaClass.simpleName)
    list.add("Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
    return list
}

/**
 * Never throws. It returns false when no stream can be opened or when writing or updating fails,
 * and storeVoicemail turns false into "skip".
 */
fun writeAudio(contentResolver: ContentResolver, uri: Uri, bArr: ByteArray): Boolean {
    return try {
        val outputStream = contentResolver.openOutputStream(uri)
        if (outputStream == null) {
            Log.w("PeldeNex.Vvm", "no output stream for $uri")
            return false
        }
        // use closes the stream even when write throws, so the stream is closed before the row is
        // updated.
        outputStream.use { it.write(bArr) }
        val contentValues = ContentValues()
        // has_content is set only after the bytes are written, so a row does not report audio
        // whose write failed. storeVoicemail reads this column to decide whether a match already
        // has audio.
        contentValues.put("has_content", 1)
        contentResolver.update(uri, contentValues, null, null)
        true
    } catch (e2: Exception) {
        Log.w("PeldeNex.Vvm", "writeAudio failed for $uri: ${e2.message}")
        false
    }
}

/** Maps 0..14 to 1..15 and 16 to 17; every other value maps to 0. */
fun toCodeValue(i: Int): Int {
    // For example, 7 gives 8 and 16 gives 17, while 15, 17 and -1 all fall through to 0.
    return when (i) {
        0 -> 1
        1 -> 2
        2 -> 3
        3 -> 4
        4 -> 5
        5 -> 6
        6 -> 7
        7 -> 8
        8 -> 9
        9 -> 10
        10 -> 11
        11 -> 12
        12 -> 13
        13 -> 14
        14 -> 15
        16 -> 17
        else -> 0
    }
}

/**
 * Writes a presence flag before the payload: 1 followed by the object's own fields, or just 0 for
 * null. A reader must read this int first to know whether an object follows.
 */
fun writeOptionalParcelable(parcel: Parcel, parcelable: Parcelable?) {
    if (parcelable != null) {
        parcel.writeInt(1)
        parcelable.writeToParcel(parcel, 0)
        return
    }
    parcel.writeInt(0)
}

@Throws(IOException::class)
fun appendElement(builder: StringBuilder, element: Any?, transform: ((Any?) -> CharSequence)?) {
    // A transform, when supplied, takes priority over the type checks, so even a null element is
    // passed to it.
    if (transform != null) {
        builder.append(transform(element))
        return
    }
    // Null is appended through the CharSequence overload, which StringBuilder writes as "null".
    if (element == null || element is CharSequence) {
        builder.append(element as CharSequence?)
        return
    }
    // A Char uses the char overload, so the character itself is appended rather than its code.
    if (element is Char) {
        builder.append(element)
        return
    }
    // Any other value falls back to toString, e.g. 42 appends "42".
    builder.append(element.toString())
}

/**
 * Calls i() and sets X before checking q. The builder itself is returned when q is positive, and
 * the shared ua.c_2.Y instance is returned when q is zero or less.
 */
fun buildReadOnly(builder: ua.c_2): ua.c_2 {
    builder.i()
    builder.X = true
    if (builder.q > 0) {
        return builder
    }
    return ua.c_2.Y
}

/**
 * The identity check also covers two nulls. Null sorts before any value, e.g. (null, 3) gives -1
 * and (3, null) gives 1. The unchecked cast means values of unrelated types throw
 * ClassCastException inside compareTo.
 */
fun compareValues(first: Comparable<*>?, second: Comparable<*>?): Int {
    if (first === second) {
        return 0
    }
    if (first == null) {
        return -1
    }
    if (second == null) {
        return 1
    }
    @Suppress("UNCHECKED_CAST")
    return (first as Comparable<Any>).compareTo(second)
}

/**
 * Returns a new array of exactly i elements. The first min(i, size) values are copied and any
 * extra slots stay 0.0f. For example, [1,2,3] with i=5 gives [1,2,3,0,0], and with i=2 gives
 * [1,2]. A negative i throws IllegalArgumentException.
 */
fun copyOfFloats(fs: FloatArray, i: Int): FloatArray? {
    if (i >= 0) {
        val length = fs.size
        if (length < 0) {
            throw ArrayIndexOutOfBoundsException()
        }
        val min = Math.min(i, length)
        val copy = FloatArray(i)
        System.arraycopy(fs, 0, copy, 0, min)
        return copy
    }
    throw IllegalArgumentException()
}

fun newImageReaderProxy(width: Int, height: Int, format: Int, maxImages: Int): h0.c_2 {
    // Creates the reader with the given size, pixel format and maximum number of buffered images,
    // then wraps it in h0.c_2.
    val reader = ImageReader.newInstance(width, height, format, maxImages)
    return h0.c_2(reader)
}

/** Splits SVG-style path data into command letters with their numeric arguments. */
fun parsePathNodes(pathData: String): Array<z1.c_2>? {
    // start marks the current command letter and end scans ahead. end begins at 1 so the scan does
    // not stop on the letter at start.
    val list = ArrayList<z1.c_2>()
    var start = 0
    var end = 1
    while (end < pathData.length) {
        // advance to the next command letter; 'e'/'E' belong to exponents
        while (end < pathData.length) {
            val c = pathData[end]
            // Each product is zero or negative exactly when the character lies between the two
            // letters. For 'M' (77), (77-90)*(77-65) = -156, so any ASCII letter other than e/E
            // stops the scan.
            if (((c.code - 90) * (c.code - 65) <= 0 || (c.code - 122) * (c.code - 97) <= 0) && c != 'e' && c != 'E') {
                break
            }
            end++
        }
        // Each segment holds one command letter followed by its argument text, e.g. "M10,20" from
        // "M10,20L30,40". trim also removes control characters.
        val segment = pathData.substring(start, end).trim { it <= ' ' }
        if (segment.isNotEmpty()) {
            val values: FloatArray?
            if (segment[0] != 'z' && segment[0] != 'Z') {
                try {
                    // Sized to the segment length as an upper bound, because each number takes at
                    // least one character. copyOfFloats later trims the array to count.
                    val results = FloatArray(segment.length)
                    val length = segment.length
                    var count = 0
                    // pos starts at 1 to skip the command letter. Each outer pass reads one number
                    // beginning at pos.
                    var pos = 1
                    while (pos < length) {
                        var prevWasExponent = false
                        var seenDot = false
                        var endOfNumber = false
                        var nextStartsHere = false
                        var cur = pos
                        // A space or comma ends a number and is consumed. A '-' that is not at the
                        // token start and does not follow e/E ends the number and also begins the
                        // next one. A second '.' does the same, so "0.5.5" reads as 0.5 and .5.
                        while (cur < segment.length) {
                            val c = segment[cur]
                            if (c != ' ') {
                                if (c != 'E' && c != 'e') {
                                    when (c) {
                                        ',' -> {
                                            prevWasExponent = false
                                            endOfNumber = true
                                        }
                                        '-' -> {
                                            // In "1e-5", prevWasExponent is still true at the
                                            // minus sign, so the minus stays inside the exponent
                                            // instead of splitting the number.
                                            if (cur != pos && !prevWasExponent) {
                                                prevWasExponent = false
                                                endOfNumber = true
                                                nextStartsHere = true
                                            } else {
                                                prevWasExponent = false
                                            }
                                        }
                                        '.' -> {
                                            if (!seenDot) {
                                                prevWasExponent = false
                                                seenDot = true
                                            } else {
                                                prevWasExponent = false
                                                endOfNumber = true
                                                nextStartsHere = true
                                            }
                                        }
                                        else -> prevWasExponent = false
                                    }
                                } else {
                                    prevWasExponent = true
                                }
                            } else {
                                prevWasExponent = false
                                endOfNumber = true
                            }
                            if (endOfNumber) {
                                break
                            }
                            cur++
                        }
                        // An empty token, such as the one between ", " separators, adds nothing.
                        if (pos < cur) {
                            results[count] = segment.substring(pos, cur).toFloat()
                            count++
                        }
                        // For "L10-5", the '-' at index 3 ends "10" with nextStartsHere set, so
                        // pos becomes 3 and the next pass reads "-5" instead of skipping the sign.
                        pos = if (nextStartsHere) cur else cur + 1
                    }
                    // A segment containing only a letter, such as "H", produces an empty array.
                    values = copyOfFloats(results, count)
                } catch (e: NumberFormatException) {
                    // A single unparsable segment fails the whole path, not just that command.
                    throw RuntimeException("error in parsing \"" + segment + "\"", e)
                    return null
                }
            } else {
                values = FloatArray(0)
            }
            list.add(z1.c_2(segment[0], values))
        }
        // The next segment starts at the letter that stopped the scan. end++ moves past that
        // letter so the inner scan cannot stop on it again.
        start = end
        end++
    }
    // If the last command letter is the final character, as in "M1 z", the loop exits before
    // handling it, so it is added here with no arguments. A path of just "M" also lands here.
    if (end - start == 1 && start < pathData.length) {
        list.add(z1.c_2(pathData[start], FloatArray(0)))
    }
    return list.toTypedArray()
}

fun ensureSpeaker() {
    try {
        // Switches to speaker only when the reported call state is 4 and the route is 1. A missing
        // audio state counts as route 1.
        if (CallManager.currentCallState() == 4) {
            val audioState = CallManager.audioState
            if ((audioState?.route ?: 1) == 1) {
                CallManager.switchToSpeaker()
            }
        }
    } catch (e: Exception) {
        // Failures are logged and swallowed, so callers never see an exception from this method.
        Log.w("SosService", "ensureSpeaker", e)
    }
}

/**
 * Opens an implicit-TLS IMAP connection to host str and port i with user str2 and password str3.
 * It then imports the audio of every INBOX message through storeVoicemail and tallies the outcomes
 * for the final log line.
 */
@Throws(InterruptedException::class, MessagingException::class)
fun syncImapVoicemails(context: Context, phoneAccountHandle: PhoneAccountHandle?, str: String, i: Int, str2: String, str3: String) {
    val properties = Properties()
    properties.put("mail.store.protocol", "imaps")
    properties.put("mail.imaps.host", str)
    properties.put("mail.imaps.port", i.toString())
    properties.put("mail.imaps.ssl.enable", "true")
    // The connect and read timeouts are 30000 ms, so a stalled server fails the call after 30 s
    // instead of hanging the sync.
    properties.put("mail.imaps.connectiontimeout", "30000")
    properties.put("mail.imaps.timeout", "30000")
    // The TLS handshake checks that the server certificate matches the host name str.
    properties.put("mail.imaps.ssl.checkserveridentity", "true")
    Log.i("PeldeNex.Vvm", "IMAP connecting to $str:$i as $str2")
    val store = Session.getInstance(properties).getStore("imaps")
    // Makes at most three attempts with 3 s pauses between them. After fail, wait, fail, wait,
    // fail, the third exception is rethrown unchanged and no store close is attempted.
    var attempt = 0
    while (true) {
        try {
            store.connect(str, i, str2, str3)
            break
        } catch (e: Exception) {
            attempt += 1
            if (attempt >= 3) throw e
            Log.w("PeldeNex.Vvm", "IMAP connect attempt $attempt failed (${e.message}); retrying")
            Thread.sleep(3000L)
        }
    }
    try {
    val inbox = store.getFolder("INBOX")
    // The folder is opened read-only, so reading messages does not change their flags on the
    // server.
    inbox.open(Folder.READ_ONLY)
    val messages = inbox.getMessages()
    Log.i("PeldeNex.Vvm", "INBOX: ${messages.size} message(s)")
    var newVoicemails = 0
    var filledExisting = 0
    var duplicatesSkipped = 0
    var noAudio = 0
    for (i2 in messages.indices) {
        val message = messages[i2]
        // Each message has its own try, so a failure is logged under its index and the loop goes
        // on to the next message.
        try {
            val from = message.from
            val address = if (from != null && from.size != 0) from[0] else null
            val addressText = if (address is InternetAddress) {
                address.address ?: address.toString()
            } else if (address == null) {
                ""
            } else {
                address.toString()
            }
            // The sender is taken as the part before '@'. Text without '@' is kept whole, and a
            // missing sender becomes the empty string.
            val sender = addressText.substringBefore('@').trim()
            val sentDate = message.sentDate ?: message.receivedDate
            // Falls back to the received date, and then to 0 when neither date is known.
            // storeVoicemail then uses that value as the voicemail time.
            val date = sentDate?.time ?: 0L
            val audioPart = findAudioPart(message)
            if (audioPart == null) {
                noAudio += 1
                Log.w("PeldeNex.Vvm", "msg[$i2] $sender: no audio part")
            } else {
                // The pair holds (bytes, MIME type), so the values are passed in swapped order to
                // fit storeVoicemail's (mime, bytes) parameters.
                when (storeVoicemail(context, phoneAccountHandle, sender, date, audioPart.second, audioPart.first)) {
                    "filled" -> filledExisting += 1
                    "inserted" -> newVoicemails += 1
                    else -> duplicatesSkipped += 1
                }
            }
        } catch (e2: Exception) {
            Log.w("PeldeNex.Vvm", "msg[$i2] import failed: ${e2.message}")
        }
    }
    // close(false) does not expunge. This line is skipped if anything above throws, but the store
    // is still closed below.
    inbox.close(false)
    Log.i("PeldeNex.Vvm", "IMAP sync done: filled=$filledExisting inserted=$newVoicemails skipped=$duplicatesSkipped noAudio=$noAudio")
    } finally {
        // Closed even when the folder cannot be opened or read.
        store.close()
    }
}

/** Returns the first audio part's bytes and its bare MIME type, searching nested multiparts depth-first. */
@Throws(IOException::class, FolderClosedException::class)
fun findAudioPart(part: Part): Pair<ByteArray, String>? {
    // Content that cannot be loaded becomes null. The part then falls through to the content-type
    // check instead of ending the search.
    val content = try {
        part.content
    } catch (e: Exception) {
        null
    }
    if (content is Multipart) {
        for (i in 0 until content.count) {
            val found = findAudioPart(content.getBodyPart(i))
            if (found != null) return found
        }
        return null
    }
    // Despite its name, this holds the lower-cased Content-Type, so "Audio/AMR" also matches.
    val disposition = part.contentType?.lowercase(Locale.ROOT) ?: ""
    if (!disposition.startsWith("audio/", false)) {
        return null
    }
    // Reads the whole decoded body into memory. use closes the stream afterwards.
    val bytes = part.inputStream.use { it.readBytes() }
    // Drops parameters from the content type, e.g. "audio/amr; name=vm.amr" becomes "audio/amr".
    return Pair(bytes, part.contentType.substringBefore(';').trim())
}

/**
 * Casts info to b0.x0_2, which throws ClassCastException for any other type, and reads the key
 * through c. A key with no value gives [0].
 */
fun availableAeModes(info: a0.t_2): List<Int> {
    val key = CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES
    val fallback: Any = intArrayOf(0)
    val value: Any? = (info as b0.x0_2).c(key)
    val modes = (value ?: fallback) as IntArray
    return modes.asList()
}

/**
 * Works like availableAeModes, but reads the autofocus mode key with the same [0] fallback.
 */
fun availableAfModes(info: a0.t_2): List<Int> {
    val key = CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES
    val fallback: Any = intArrayOf(0)
    val value: Any? = (info as b0.x0_2).c(key)
    val modes = (value ?: fallback) as IntArray
    return modes.asList()
}

/**
 * Works like availableAeModes, but reads the white-balance mode key with the same [0] fallback.
 */
fun availableAwbModes(info: a0.t_2): List<Int> {
    val key = CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES
    val fallback: Any = intArrayOf(0)
    val value: Any? = (info as b0.x0_2).c(key)
    val modes = (value ?: fallback) as IntArray
    return modes.asList()
}

/**
 * First tries to resolve the referenced resource through d0.k_2.q. The method falls back to
 * TypedArray.getColorStateList when the attribute is absent, its resource id is 0, or q returns
 * null, and that fallback returns null for a missing value.
 */
fun getColorStateList(context: Context, array: TypedArray, index: Int): ColorStateList? {
    if (array.hasValue(index)) {
        val resourceId = array.getResourceId(index, 0)
        if (resourceId != 0) {
            val list = d0.k_2.q(context, resourceId)
            if (list != null) {
                return list
            }
        }
    }
    return array.getColorStateList(index)
}

fun getFuture(resolver: s1.j): s1.l_2 {
    // The completer's c, b and a fields are set before attachCompleter runs, so the resolver
    // receives a completer already linked to its future.
    val completer = s1.i_2()
    completer.c = s1.n_2()
    val future = s1.l_2(completer)
    completer.b = future
    completer.a = resolver.javaClass
    try {
        // A non-null tag returned by the resolver replaces the class set as the default value of
        // a.
        val tag = resolver.attachCompleter(completer)
        if (tag != null) {
            completer.a = tag
        }
    } catch (e: Exception) {
        // An exception thrown by attachCompleter is passed to future.a, and the future is still
        // returned.
        future.a(e)
    }
    return future
}

/** Returns the boxed wrapper class for a primitive class reference, otherwise the class itself. */
fun javaObjectType(reference: kotlin.jvm.internal.ClassReference): Class<*> {
    val type: Class<*> = reference.jClass
    if (type.isPrimitive) {
        // For example, a reference to Int's primitive class named "int" returns java.lang.Integer,
        // and "void" returns java.lang.Void. Non-primitive classes skip this mapping.
        when (type.name) {
            "double" -> return java.lang.Double::class.java
            "int" -> return java.lang.Integer::class.java
            "byte" -> return java.lang.Byte::class.java
            "char" -> return java.lang.Character::class.java
            "long" -> return java.lang.Long::class.java
            "void" -> return java.lang.Void::class.java
            "boolean" -> return java.lang.Boolean::class.java
            "float" -> return java.lang.Float::class.java
            "short" -> return java.lang.Short::class.java
        }
    }
    return type
}

/** Picks the requested AE mode if supported, else mode 1 if supported, else 0. */
fun supportedAeMode(info: a0.t_2, mode: Int): Int {
    // For example, with modes [0,1,2], requesting 3 returns 1. With modes [0] it returns 0. The
    // mode list is fetched again for each check.
    if (availableAeModes(info).contains(mode)) {
        return mode
    }
    if (availableAeModes(info).contains(1)) {
        return 1
    }
    return 0
}

/** Waits for the future, retrying on interruption and restoring the interrupt flag afterwards. */
fun getUninterruptibly(future: Future<*>): Any? {
    var interrupted = false
    while (true) {
        val result: Any?
        try {
            // An interrupt during get is remembered and the wait starts again, so the method only
            // returns once the future has finished.
            result = future.get()
        } catch (e: InterruptedException) {
            interrupted = true
            continue
        } catch (e: Throwable) {
            // The interrupt flag is also restored before rethrowing, e.g. before an
            // ExecutionException, so the caller sees the interrupt either way.
            if (interrupted) {
                Thread.currentThread().interrupt()
            }
            throw e
        }
        if (interrupted) {
            Thread.currentThread().interrupt()
        }
        return result
    }
}

/** Adds the audio to a matching existing voicemail or inserts a new one; returns "filled", "inserted" or "skip". */
@Throws(IOException::class)
fun storeVoicemail(context: Context, phoneAccountHandle: PhoneAccountHandle?, str: String, j: Long, str2: String, bArr: ByteArray): String {
    val contentResolver = context.contentResolver
    // The phone account id, or "" when there is no handle or no id. An empty id acts as a wildcard
    // in the line filter below.
    val str3: String = (if (phoneAccountHandle == null) "" else phoneAccountHandle.id) ?: ""
    val str4: String = phoneAccountHandle?.componentName?.flattenToString() ?: ""
    // Reads every voicemail row, with no selection, in the provider's order. The first row that
    // matches decides the outcome.
    val query = contentResolver.query(VoicemailContract.Voicemails.CONTENT_URI, arrayOf("_id", "number", "date", "has_content", "subscription_id"), null, null, null)
    if (query != null) {
        query.use {
            val idColumn = query.getColumnIndex("_id")
            val numberColumn = query.getColumnIndex("number")
            val dateColumn = query.getColumnIndex("date")
            val hasContentColumn = query.getColumnIndex("has_content")
            val subscriptionColumn = query.getColumnIndex("subscription_id")
            while (query.moveToNext()) {
                val str5 = query.getString(numberColumn) ?: ""
                val j2 = query.getLong(dateColumn)
                val str6 = query.getString(subscriptionColumn) ?: ""
                // A row passes when either side has no account id, or when both ids are equal.
                if (str3.length == 0 || str6.length == 0 || str6 == str3) {
                    val storedNumber = normalizePhoneNumber(str5)
                    val incomingNumber = normalizePhoneNumber(str)
                    // A match needs the same last nine digits and dates no more than 120000 ms
                    // apart. For example, stored 1000000 and incoming 1090000 differ by 90000 and
                    // match, while a gap of 130000 does not. An empty normalized number never
                    // matches.
                    if (storedNumber.length > 0 && storedNumber == incomingNumber && Math.abs(j2 - j) <= 120000L) {
                        val voicemailId = query.getLong(idColumn)
                        val uri = ContentUris.withAppendedId(VoicemailContract.Voicemails.CONTENT_URI, voicemailId)
                        // A row that already has audio is left untouched.
                        if (query.getInt(hasContentColumn) == 1) {
                            Log.i("PeldeNex.Vvm", "skip id=$voicemailId $str (already has audio)")
                            return "skip"
                        }
                        // Returning from inside use still closes the cursor. A failed write into
                        // the existing row also reports "skip".
                        return if (writeAudio(contentResolver, uri, bArr)) {
                            val len2 = bArr.size
                            Log.i("PeldeNex.Vvm", "filled audio into existing id=$voicemailId $str line=$str6 (${len2}B)")
                            "filled"
                        } else {
                            "skip"
                        }
                    }
                }
            }
        }
    }

    // Reached only when no row matched, so a new row is created.
    val contentValues = ContentValues()
    contentValues.put("number", str)
    contentValues.put("date", j)
    contentValues.put("source_package", context.packageName)
    contentValues.put("mime_type", str2)
    contentValues.put("is_read", 0)
    // The subscription columns are written only when an account id is known. The component name is
    // written only together with that id.
    if (str3.length > 0) {
        contentValues.put("subscription_id", str3)
        if (str4.length > 0) {
            contentValues.put("subscription_component_name", str4)
        }
    }
    // Inserts through the voicemail source URI for this package. The returned row URI is then the
    // target of writeAudio.
    val insert = contentResolver.insert(VoicemailContract.Voicemails.buildSourceUri(context.packageName), contentValues)
    if (insert == null) {
        Log.e("PeldeNex.Vvm", "insert failed for " + str)
        // To the caller, a failed insert counts the same as a duplicate.
        return "skip"
    }
    // If the write fails, the new row keeps has_content unset. A later sync can then match that
    // row and fill it through the "filled" path.
    return if (writeAudio(contentResolver, insert, bArr)) {
        val len = bArr.size
        Log.i("PeldeNex.Vvm", "inserted new voicemail $insert $str line=$str3 (${len}B)")
        "inserted"
    } else {
        "skip"
    }
}

/** Increments every element in order; if one fails, the already incremented ones are rolled back in reverse. */
@Throws(n0.u0_2::class)
fun incrementAll(list: List<*>) {
    // An empty list does nothing.
    if (list.isNotEmpty()) {
        var index = 0
        try {
            do {
                (list[index] as n0.v0_2).d()
                index++
            } while (index < list.size)
        } catch (e: n0.u0_2) {
            // index is moved back from the element whose d() threw to the last element that
            // succeeded. For example, a failure at index 2 calls b() on 1 and then 0, then
            // rethrows.
            index--
            while (index >= 0) {
                (list[index] as n0.v0_2).b()
                index--
            }
            throw e
        }
    }
}

fun isSosRunning(): Boolean {
    // Reads the flag at the moment of the call.
    return SosService.isRunning
}

fun singletonList(element: Any?): List<Any?> {
    // The returned list is immutable, always holds exactly one element, and may hold null.
    return Collections.singletonList(element)
}

/** Structural equality for arrays, lists and maps; treats -0.0 as 0.0 and NaN as equal to NaN. */
fun deepEquals(first: Any?, second: Any?): Boolean {
    if (first === second) {
        return true
    }
    // When one side is null and the other is not, the method falls through to the final false.
    if (first != null && second != null) {
        if (first is ByteArray && second is ByteArray) {
            return Arrays.equals(first, second)
        }
        if (first is IntArray && second is IntArray) {
            return Arrays.equals(first, second)
        }
        if (first is LongArray && second is LongArray) {
            return Arrays.equals(first, second)
        }
        // Double arrays are compared element by element with doubleEquals instead of
        // Arrays.equals, so [-0.0] equals [0.0].
        if (first is DoubleArray && second is DoubleArray) {
            if (first.size != second.size) {
                return false
            }
            for (i in first.indices) {
                if (!doubleEquals(first[i], second[i])) {
                    return false
                }
            }
            return true
        }
        if (first is List<*> && second is List<*>) {
            if (first.size != second.size) {
                return false
            }
            for (i in first.indices) {
                if (!deepEquals(first[i], second[i])) {
                    return false
                }
            }
            return true
        }
        // For each entry of first, the entries of second are scanned for a deep-equal key. If the
        // first such key has a different value, or no key matches, the result is false. Order is
        // ignored, e.g. {a=1,b=2} equals {b=2,a=1}.
        if (first is Map<*, *> && second is Map<*, *>) {
            if (first.size != second.size) {
                return false
            }
            for (entry in first.entries) {
                val key = entry.key
                val value = entry.value
                val iterator = second.entries.iterator()
                while (true) {
                    if (iterator.hasNext()) {
                        val other = iterator.next()
                        if (!deepEquals(key, other.key)) {
                            continue
                        }
                        if (deepEquals(value, other.value)) {
                            break
                        }
                    }
                    return false
                }
            }
            return true
        }
        // Object arrays are compared as lists, so nested arrays get the same rules, e.g.
        // arrayOf(intArrayOf(1)) equals arrayOf(intArrayOf(1)).
        if (first is Array<*> && second is Array<*>) {
            return deepEquals(first.asList(), second.asList())
        }
        if (first is Double && second is Double) {
            return doubleEquals(first, second)
        }
        if (first is Float && second is Float) {
            val floatValue: Float = first
            val floatValue1: Float = second
            // The float version of doubleEquals: -0.0f equals 0.0f, and NaN equals NaN.
            return (if (floatValue == 0.0f) 0.0f else floatValue) == (if (floatValue1 != 0.0f) floatValue1 else 0.0f) ||
                floatValue.isNaN() && floatValue1.isNaN()
        }
        // Any other pair, including other primitive array types, is compared with their own
        // equals.
        return first == second
    }
    return false
}

/** Hash code consistent with [deepEquals]. */
fun deepHashCode(o: Any?): Int {
    // hash is used only for the map case. Every other branch builds its value in result or returns
    // early.
    var hash = 0
    if (o == null) {
        return 0
    }
    if (o is ByteArray) {
        return Arrays.hashCode(o)
    }
    if (o is IntArray) {
        return Arrays.hashCode(o)
    }
    if (o is LongArray) {
        return Arrays.hashCode(o)
    }
    val zero = 0.0
    var result = 1
    if (o is DoubleArray) {
        for (element in o) {
            var value = element
            val shifted = result * 31
            // -0.0 == 0.0 holds, so -0.0 is replaced by +0.0. Without this, the two would have
            // different bit patterns and different hashes while deepEquals treats them as equal.
            if (value == 0.0) {
                value = 0.0
            }
            val bits = java.lang.Double.doubleToLongBits(value)
            // Folds the 64 bits into 32 the same way Double.hashCode does: the high half is xored
            // into the low half.
            result = shifted + (bits xor (bits ushr 32)).toInt()
        }
        return result
    }
    if (o is List<*>) {
        val iterator = o.iterator()
        while (iterator.hasNext()) {
            result = result * 31 + deepHashCode(iterator.next())
        }
        return result
    }
    if (o is Map<*, *>) {
        // Per-entry values are summed, so the map's hash does not depend on entry order, just as
        // deepEquals ignores map order.
        for (entry in o.entries) {
            val keyHash = deepHashCode(entry.key) * 31
            hash += deepHashCode(entry.value) xor keyHash
        }
        return hash
    }
    if (o is Array<*>) {
        // Uses the same 31-based fold as the List branch, so arrays and lists with equal elements
        // hash alike, which fits deepEquals comparing arrays as lists.
        for (element in o) {
            result = result * 31 + deepHashCode(element)
        }
        return result
    }
    if (o is Double) {
        val doubleValue: Double = o
        // doubleToLongBits gives every NaN the same bits, so all NaNs hash alike, as deepEquals
        // requires.
        val bits = java.lang.Double.doubleToLongBits(if (doubleValue != 0.0) doubleValue else zero)
        return (bits xor (bits ushr 32)).toInt()
    }
    if (o is Float) {
        val floatValue: Float = o
        // floatToIntBits likewise gives every NaN the same bits, and -0.0f is replaced by 0.0f
        // first.
        return java.lang.Float.floatToIntBits(if (floatValue == 0.0f) 0.0f else floatValue)
    }
    return o.hashCode()
}

fun doubleEquals(d: Double, d1: Double): Boolean {
    // For example, (-0.0, 0.0) gives true, (NaN, NaN) gives true, and (1.0, 2.0) gives false.
    return (if (d == 0.0) 0.0 else d) == (if (d1 != 0.0) d1 else 0.0) || d.isNaN() && d1.isNaN()
}

/** Keeps only the digits of a phone number and shortens them to 9 via the string helper. */
@Throws(IOException::class)
fun normalizePhoneNumber(str: String): String {
    val builder = StringBuilder()
    val length = str.length
    for (i in 0 until length) {
        val c = str[i]
        // isDigit accepts any Unicode decimal digit, not only ASCII 0–9.
        if (Character.isDigit(c)) {
            builder.append(c)
        }
    }
    // For example, "+12 345 678 9012" becomes "123456789012", and that becomes "456789012".
    // Numbers with fewer than nine digits are kept whole, and text without digits gives "".
    return builder.toString().takeLast(9)
}
