/*
 * Keeps the app's home-screen widgets and a mirror of cached call cards in the Contacts provider
 * up to date, and gathers helpers used around it. The mirror reads JSON cards from an encrypted
 * preferences store and gives each card a fingerprint. It then compares those fingerprints with
 * the raw contacts it tagged on an earlier run, deletes stale rows in batches and inserts one
 * batch per new or changed card. The other helpers cover widget counters and their click intents,
 * avatar bitmaps, device quirk checks, lenient string formatting, deep equality and hashing,
 * progression bounds, permission handling across SDK levels, texture matrices and editor extras.
 * Subclasses supply getArgument, which the SQL argument accessors read, and may override the
 * client factory pair. The suppression lets the file call stdlib internals such as createFailure
 * and throwOnFailure.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.util2

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentProviderOperation
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.Photo
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.RawContacts
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.RemoteViews
import android.widget.TextView

import androidx.camera.camera2.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.fragment.app.n0_2

import com.peldenex.peldenex_proto.MakitsoBriefWidgetProvider
import com.peldenex.peldenex_proto.MakitsoDashWidgetProvider
import com.peldenex.peldenex_proto.MakitsoFileWidgetProvider
import com.peldenex.peldenex_proto.MakitsoWidgetProvider
import com.peldenex.peldenex_proto.R
import com.peldenex.peldenex_proto.WidgetActionReceiver

import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.logging.Level
import java.util.logging.Logger
import java.util.regex.Pattern

import org.json.JSONObject

import audio.AudioConfig
import kotlin.Pair as AudioAttachment
import kotlin.throwOnFailure
import callbacks.ConnectionCallbacks
import callbacks.ConnectionFailedListener
import app.data.CallCardLoader
import io.flutter.plugin.common.MethodCall as PlatformCall
import app.util.AppUtils
import connection.ClientConnection
import app.telephony.ContactCard
import app.telephony.MirrorCard
import factory.ClientFactory
import listeners.ClientListener
import notify.NotificationAccess
import app.peldenex.util.PeldeNexUtils
import app.tasks.PruningQueue
import sql.SqlCommand

/**
 * Abstract so that getArgument can come from each subclass. The default createClient throws, so
 * buildClient only succeeds when a subclass overrides one of the two.
 */
abstract class AppHelper : ClientFactory {

    companion object {
        @JvmField
        @Volatile
        var sharedInstance: AppHelperState? = null

        @JvmField var initialized = false
        @JvmField var lastSyncTime: Long = 0L

        /**
         * Each widget kind sits in its own try block, so an exception while building one kind does
         * not stop the others. The ids check means no views are built for a kind with no placed
         * instances. Three kinds build one RemoteViews and push it to all their ids at once. The
         * file widget builds fresh views for each id.
         */
        @JvmStatic fun refreshWidgets(context: Context) {
            // Home card widget
            try {
                val mgr = AppWidgetManager.getInstance(context)
                val ids = mgr.getAppWidgetIds(ComponentName(context, MakitsoWidgetProvider::class.java))
                if (ids.isNotEmpty()) {
                    val views = CallCardLoader.build(context)
                    mgr.updateAppWidget(ids, views)
                }
            } catch (_: Exception) {}
            // Dashboard widget
            try {
                val mgr = AppWidgetManager.getInstance(context)
                val ids = mgr.getAppWidgetIds(ComponentName(context, MakitsoDashWidgetProvider::class.java))
                if (ids.isNotEmpty()) {
                    val views = AppUtils.buildDashWidgetViews(context)
                    mgr.updateAppWidget(ids, views)
                }
            } catch (_: Exception) {}
            // File widget
            try {
                val mgr = AppWidgetManager.getInstance(context)
                val ids = mgr.getAppWidgetIds(ComponentName(context, MakitsoFileWidgetProvider::class.java))
                if (ids.isNotEmpty()) {
                    // updateAppWidget alone does not make a collection view re-query its items.
                    // The notify call after the loop is what makes fileList reload its rows.
                    for (id in ids) {
                        mgr.updateAppWidget(id, PeldeNexUtils.buildWidgetViews(context))
                    }
                    // Notify list adapter to refresh
                    mgr.notifyAppWidgetViewDataChanged(ids, R.id.fileList)
                }
            } catch (_: Exception) {}
            // Brief widget
            try {
                val mgr = AppWidgetManager.getInstance(context)
                val ids = mgr.getAppWidgetIds(ComponentName(context, MakitsoBriefWidgetProvider::class.java))
                if (ids.isNotEmpty()) {
                    val views = AppUtils.buildBriefWidgetViews(context)
                    mgr.updateAppWidget(ids, views)
                }
            } catch (_: Exception) {}
        }

        /**
         * The flag sits in the preferences file the Flutter shared_preferences plugin writes,
         * which prefixes its keys with "flutter.". It defaults to false, so nothing is mirrored
         * until Dart code sets it. Without WRITE_CONTACTS the method returns quietly. Any
         * exception from the sync is logged and not rethrown.
         */
        @JvmStatic
        fun syncContactsIfEnabled(context: Context) {
            val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            if (!prefs.getBoolean("flutter.contacts_mirror", false)) return
            if (context.checkSelfPermission(android.Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) return
            try {
                syncContactsMirror(context)
            } catch (e: Exception) {
                android.util.Log.e("ContactsMirror", "miroir contacts en échec : " + e.message)
            }
        }

        /**
         * Performs synchronous provider queries and batch writes. Cards whose fingerprint matches
         * their stored row are left untouched, so a second run with no cache changes writes
         * nothing and purges nothing. An exception from a delete or insert batch propagates to the
         * caller, and batches already applied stay applied.
         */
        fun syncContactsMirror(context: Context) {
            // 1. Lire le cache chiffré des card calls
            val cards = LinkedHashMap<Long, ContactCard>()
            // Any failure while opening or reading the encrypted store leaves cards empty. Every
            // mirrored raw contact would then have no fingerprint to match and be deleted by the
            // purge below, so the sync stops there and the mirror stays as it is.
            try {
                // Each entry's key doubles as the fallback phone number when the JSON has no
                // "number".
                val prefs = app.callutil.VoicemailHelper.callCards(context)
                val all = prefs.all
                for ((key, value) in all) {
                    // Non-string values and malformed JSON are skipped one entry at a time. The
                    // continue inside the try expression leaves the loop running.
                    if (value !is String) continue
                    val obj = try {
                        JSONObject(value)
                    } catch (_: Exception) {
                        continue
                    }
                    // optLong gives 0 for a missing or non-numeric cid, and any cid of 0 or below
                    // is skipped, so only positive ids reach the mirror.
                    val cid = obj.optLong("cid", 0L)
                    if (cid <= 0L) continue
                    val name = obj.optString("name")
                    if (name.isBlank()) continue
                    // Example: the entry "555" → {"cid":7,"name":"A"} has no number, so number
                    // becomes "555". An entry that has neither a number nor a key is dropped.
                    val number = obj.optString("number").ifBlank { key }
                    if (number.isBlank()) continue
                    // Only the first entry seen for a cid sets name, company and photo. Later
                    // entries add their number, and the LinkedHashSet drops repeats while keeping
                    // order.
                    val card = cards.getOrPut(cid) {
                        ContactCard(
                            name = name,
                            company = obj.optString("company"),
                            photoPath = obj.optString("photo").ifBlank { null },
                            numbers = LinkedHashSet()
                        )
                    }
                    card.numbers.add(number)
                }
            } catch (_: Exception) { return }

            // 2. Instantané immuable + empreinte + pré-encodage des photos (hors transaction)
            val snapshot = cards.map {
                MirrorCard(it.key, it.value.name, it.value.company, it.value.photoPath, it.value.numbers.toList())
            }
            val fingerprints = HashMap<Long, String>()
            val photoBytes = HashMap<Long, ByteArray?>()
            snapshot.forEach { c ->
                val path = c.photoPath
                var pb: ByteArray? = null
                if (path != null && !path.isBlank()) {
                    try {
                        // The bounds-only pass reads the dimensions without allocating pixels. The
                        // loop doubles the sample size while both sides, halved again, stay at or
                        // above 512. Example: 3000×2000 gives scale 2 (1500×1000), because 750×500
                        // would drop the height below 512. A missing file leaves the bounds at -1,
                        // so the scale stays 1 and the decode returns null.
                        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                        BitmapFactory.decodeFile(path, opts)
                        var scale = 1
                        while (opts.outWidth / (scale * 2) >= 512 && opts.outHeight / (scale * 2) >= 512) scale *= 2
                        val real = BitmapFactory.Options().apply { inSampleSize = scale }
                        BitmapFactory.decodeFile(path, real)?.let {
                            val bos = ByteArrayOutputStream()
                            // Every photo is re-encoded as JPEG at quality 85, whatever its source
                            // format. The bitmap is recycled once its bytes are taken.
                            it.compress(Bitmap.CompressFormat.JPEG, 85, bos)
                            it.recycle()
                            pb = bos.toByteArray()
                        }
                    } catch (_: Exception) {
                        // Photo illisible : la fiche n'est pas bloquée
                        pb = null
                    }
                }
                // Cards without a usable photo store null, so the lookup in the write loop yields
                // null for them either way.
                photoBytes[c.cid] = pb
                // Digests name, company, each number in set order, then the photo bytes. Any
                // change to these fields, including the order of the numbers, gives a new
                // 32-character lowercase hex string. A new string forces the card's row to be
                // deleted and reinserted.
                val md = MessageDigest.getInstance("MD5")
                md.update(c.name.toByteArray()); md.update(c.company.toByteArray())
                c.numbers.forEach { md.update(it.toByteArray()) }
                pb?.let { md.update(it) }
                fingerprints[c.cid] = md.digest().joinToString("") { "%02x".format(it) }
            }

            // 3. État actuel du miroir
            val existing = HashMap<Long, AudioAttachment<Long, String>>() // cid -> (rawId, fingerprint)
            // Only rows tagged "makitso:" in SYNC1 and not flagged DELETED are read. A tag whose
            // suffix is not a number is skipped. A null cursor leaves existing empty, so every
            // card is then treated as new.
            context.contentResolver.query(
                RawContacts.CONTENT_URI,
                arrayOf(RawContacts._ID, RawContacts.SYNC1, RawContacts.SYNC2),
                "${RawContacts.SYNC1} LIKE ? AND ${RawContacts.DELETED} = 0",
                arrayOf("makitso:%"), null
            )?.use { c ->
                while (c.moveToNext()) {
                    val cid = c.getString(1)?.removePrefix("makitso:")?.toLongOrNull() ?: continue
                    // A missing SYNC2 becomes "", which never equals a hex digest, so that row is
                    // always purged.
                    existing[cid] = AudioAttachment(c.getLong(0), c.getString(2) ?: "")
                }
            }

            // A cid that is gone from the cache has no fingerprint, so the comparison is null
            // against the stored string, and its row is deleted too.
            val ops = mutableListOf<ContentProviderOperation>()
            // Purge : fiches absentes du cache ou dont l'empreinte a changé
            existing.forEach { (cid, meta) ->
                if (fingerprints[cid] != meta.second) {
                    // CALLER_IS_SYNCADAPTER=true makes the provider remove the row outright
                    // instead of only setting DELETED.
                    ops.add(
                        ContentProviderOperation.newDelete(
                            RawContacts.CONTENT_URI.buildUpon()
                                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                                .build()
                        )
                            .withSelection("${RawContacts._ID} = ?", arrayOf(meta.first.toString()))
                            .build()
                    )
                }
            }
            // Suppression par lots de 200 opérations
            for (start in 0..ops.size - 1 step 200) {
                context.contentResolver.applyBatch(
                    ContactsContract.AUTHORITY,
                    ArrayList(ops.subList(start, minOf(start + 200, ops.size)))
                )
            }

            // Écriture : chaque fiche reçoit son empreinte en sync2
            var written = 0
            // Each card gets its own batch so that back-reference index 0 always points at that
            // card's raw contact insert. Changed cards were already deleted above, so this always
            // inserts a fresh row rather than updating one.
            snapshot.forEach { c ->
                val have = existing[c.cid]
                // An existing row with an identical fingerprint is up to date and is skipped.
                if (have != null && have.second == fingerprints[c.cid]) return@forEach
                val pb = photoBytes[c.cid]
                // Cannot be null: the loop in step 2 gave every snapshot cid a fingerprint.
                val fingerprint = fingerprints[c.cid]!!
                // The batch holds the raw contact, the name, an organization row only for a
                // non-blank company, one mobile Phone row per number, and a Photo row only when
                // bytes exist. Example: 2 numbers, a company and no photo make 5 operations.
                context.contentResolver.applyBatch(
                    ContactsContract.AUTHORITY,
                    arrayListOf<ContentProviderOperation>(
                        ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                            .withValue(RawContacts.ACCOUNT_TYPE, null)
                            .withValue(RawContacts.ACCOUNT_NAME, null)
                            .withValue(RawContacts.SYNC1, "makitso:${c.cid}")
                            .withValue(RawContacts.SYNC2, fingerprint)
                            .build(),
                        dataInsertBuilder(StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(StructuredName.DISPLAY_NAME, c.name)
                            .build(),
                        *c.company.takeIf { it.isNotBlank() }?.let {
                            dataInsertBuilder(Organization.CONTENT_ITEM_TYPE)
                                .withValue(Organization.COMPANY, it)
                                .withValue(Organization.TYPE, Organization.TYPE_WORK)
                                .build()
                        }?.let { arrayOf(it) }.orEmpty(),
                        *c.numbers.map { number ->
                            dataInsertBuilder(Phone.CONTENT_ITEM_TYPE)
                                .withValue(Phone.NUMBER, number)
                                .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                                .build()
                        }.toTypedArray(),
                        *(pb?.let {
                            dataInsertBuilder(Photo.CONTENT_ITEM_TYPE)
                                .withValue(Photo.PHOTO, it)
                                .build()
                        }?.let { arrayOf(it) }.orEmpty())
                    )
                )
                // Counts only inserted cards. The log line reports the purge count as ops.size,
                // which includes the deletes of changed cards.
                written++
            }
            android.util.Log.i("ContactsMirror", "miroir : ${snapshot.size} fiches, $written écrites, ${ops.size} purgées")
        }

        /**
         * Returns the value a failed Result holds for e, typed as Any. throwIfFailed on that value
         * rethrows e.
         */
        fun wrapError(e: Throwable): Any = kotlin.createFailure(e)

        /**
         * Manufacturer or brand must equal "Google", ignoring case. Then the model, uppercased
         * with Locale.ROOT so no locale-specific case mapping applies, must be an exact member of
         * ExtraSupportedSurfaceCombinationsQuirk.c.
         */
        fun isGoogleQuirkDevice(): Boolean {
            val manufacturer = Build.MANUFACTURER
            val brand = Build.BRAND
            val isGoogle = manufacturer.equals("Google", ignoreCase = true) || brand.equals("Google", ignoreCase = true)
            if (!isGoogle) return false
            val model = Build.MODEL.uppercase(java.util.Locale.ROOT)
            return ExtraSupportedSurfaceCombinationsQuirk.c.contains(model)
        }

        /**
         * Same gate for "Samsung", except that the uppercased model only has to start with one of
         * the entries in ExtraSupportedSurfaceCombinationsQuirk.d.
         */
        fun isSamsungQuirkDevice(): Boolean {
            val manufacturer = Build.MANUFACTURER
            val brand = Build.BRAND
            val isSamsung = manufacturer.equals("Samsung", ignoreCase = true) || brand.equals("Samsung", ignoreCase = true)
            if (!isSamsung) return false
            val model = Build.MODEL.uppercase(java.util.Locale.ROOT)
            return ExtraSupportedSurfaceCombinationsQuirk.d.any { model.startsWith(it) }
        }

        /**
         * Resolves a single attribute against the platform Animation.Activity style. It returns -1
         * when that style does not define the attribute. The TypedArray is recycled before
         * returning, because it must not be used after recycle.
         */
        fun getResourceIdFromAttr(context: Context, attr: Int): Int {
            val attrs = context.obtainStyledAttributes(android.R.style.Animation_Activity, intArrayOf(attr))
            val resourceId = attrs.getResourceId(0, -1)
            attrs.recycle()
            return resourceId
        }

        /**
         * The first pass inserts "_" between any character and a following uppercase letter. The
         * second replaces a space between two characters with "_". Example: "fooBarBaz" becomes
         * "foo_Bar_Baz", then "FOO_BAR_BAZ".
         */
        fun toUpperSnakeCase(camelCase: String): String {
            var result = Pattern.compile("(.)(\\p{Upper})").matcher(camelCase).replaceAll("\$1_\$2")
            result = Pattern.compile("(.) (.)").matcher(result).replaceAll("\$1_\$2")
            return result.uppercase(java.util.Locale.ROOT)
        }

        /**
         * Only "%s" is recognised, and each one is filled with the next argument in order.
         * Placeholders left over stay literal, and arguments left over are appended in brackets.
         * Examples: ("a %s b %s", 1) gives "a 1 b %s", and ("x=%s", 1, 2, 3) gives "x=1 [2, 3]".
         * The builder capacity guesses 16 characters per argument.
         */
        fun lenientFormat(template: String, vararg args: Any?): String {
            val builder = StringBuilder(template.length + 16 * args.size)
            var templateStart = 0
            var i = 0
            while (i < args.size) {
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) break
                builder.append(template, templateStart, placeholderStart)
                builder.append(lenientToString(args[i]))
                templateStart = placeholderStart + 2
                i++
            }
            builder.append(template, templateStart, template.length)
            if (i < args.size) {
                builder.append(" [")
                builder.append(lenientToString(args[i]))
                i++
                while (i < args.size) {
                    builder.append(", ")
                    builder.append(lenientToString(args[i]))
                    i++
                }
                builder.append(']')
            }
            return builder.toString()
        }

        /**
         * Ensures a single bad argument cannot make formatting throw. A toString that throws an
         * Exception is logged at WARNING and replaced with "<Class@hexIdentityHash threw
         * ExceptionClass>". Errors are not caught.
         */
        fun lenientToString(o: Any?): String {
            if (o == null) {
                return "null"
            }
            try {
                return o.toString()
            } catch (e: Exception) {
                val objectToString = "${o.javaClass.name}@${Integer.toHexString(System.identityHashCode(o))}"
                val logger = Logger.getLogger("com.google.common.base.Strings")
                val level = Level.WARNING
                val message = "Exception during lenientFormat for $objectToString"
                logger.logp(level, "com.google.common.base.Strings", "lenientToString", message, e)
                return "<$objectToString threw ${e.javaClass.name}>"
            }
        }

        /**
         * Reads six channel arguments in a fixed order, and the first one that is absent or null
         * throws IllegalStateException naming it. A value of the wrong type fails the cast with
         * ClassCastException. When all six are present, they go positionally into AudioConfig.
         */
        fun audioConfigFrom(call: PlatformCall): AudioConfig? {
            val isSpeakerphoneOn = call.argument("isSpeakerphoneOn") as Boolean?
            if (isSpeakerphoneOn == null) {
                throw IllegalStateException("isSpeakerphoneOn is required")
                return null
            }
            val stayAwake = call.argument("stayAwake") as Boolean?
            if (stayAwake == null) {
                throw IllegalStateException("stayAwake is required")
                return null
            }
            val contentType = call.argument("contentType") as Int?
            if (contentType == null) {
                throw IllegalStateException("contentType is required")
                return null
            }
            val usageType = call.argument("usageType") as Int?
            if (usageType == null) {
                throw IllegalStateException("usageType is required")
                return null
            }
            val audioFocus = call.argument("audioFocus") as Int?
            if (audioFocus == null) {
                throw IllegalStateException("audioFocus is required")
                return null
            }
            val audioMode = call.argument("audioMode") as Int?
            if (audioMode == null) {
                throw IllegalStateException("audioMode is required")
                return null
            }
            return AudioConfig(isSpeakerphoneOn, stayAwake, contentType, usageType, audioFocus, audioMode)
        }

        /**
         * Hashes by content in step with deepEquals, so values that deepEquals calls equal also
         * hash alike. Primitive arrays use their content hash, and nested arrays and lists
         * recurse. Adding 0.0 turns -0.0 into +0.0, and doubleToLongBits maps every NaN to one
         * pattern, so deepHashCode(-0.0) == deepHashCode(0.0) == 0.
         */
        fun deepHashCode(obj: Any?): Int {
            if (obj == null) {
                return 0
            }
            if (obj is ByteArray) {
                return obj.contentHashCode()
            }
            if (obj is IntArray) {
                return obj.contentHashCode()
            }
            if (obj is LongArray) {
                return obj.contentHashCode()
            }
            if (obj is DoubleArray) {
                var result = 1
                for (element in obj) {
                    val bits = java.lang.Double.doubleToLongBits(element + 0.0)
                    result = result * 31 + (bits xor (bits ushr 32)).toInt()
                }
                return result
            }
            if (obj is FloatArray) {
                var result = 1
                for (element in obj) {
                    result = result * 31 + java.lang.Float.floatToIntBits(element + 0.0f)
                }
                return result
            }
            if (obj is Array<*>) {
                var result = 1
                for (element in obj) {
                    result = result * 31 + deepHashCode(element)
                }
                return result
            }
            if (obj is List<*>) {
                var result = 1
                for (element in obj) {
                    result = result * 31 + deepHashCode(element)
                }
                return result
            }
            if (obj is Map<*, *>) {
                var hash = 0
                for ((k, v) in obj) {
                    // xor binds looser than *, so each entry contributes (hash(k)*31) xor hash(v).
                    // Summing the entries makes the result independent of the map's iteration
                    // order.
                    hash += deepHashCode(k) * 31 xor deepHashCode(v)
                }
                return hash
            }
            if (obj is Double) {
                val bits = java.lang.Double.doubleToLongBits(obj + 0.0)
                return (bits xor (bits ushr 32)).toInt()
            }
            if (obj is Float) {
                return java.lang.Float.floatToIntBits(obj + 0.0f)
            }
            // Sets, other collections and every remaining type fall back to their own hashCode, so
            // arrays nested inside them are hashed by identity.
            return obj.hashCode()
        }

        /**
         * Checks identity first, then null, then each array kind by content. Double and float
         * elements use the zero- and NaN-tolerant comparisons. Arrays, lists and maps recurse into
         * their elements. Values of different kinds, such as an IntArray against a List, fall
         * through to ==.
         */
        fun deepEquals(a: Any?, b: Any?): Boolean {
            if (a === b) {
                return true
            }
            if (a == null || b == null) {
                return false
            }
            if (a is ByteArray && b is ByteArray) {
                return a.contentEquals(b)
            }
            if (a is IntArray && b is IntArray) {
                return a.contentEquals(b)
            }
            if (a is LongArray && b is LongArray) {
                return a.contentEquals(b)
            }
            if (a is DoubleArray && b is DoubleArray) {
                if (a.size != b.size) return false
                for (i in a.indices) {
                    if (!doubleEquals(a[i], b[i])) return false
                }
                return true
            }
            if (a is FloatArray && b is FloatArray) {
                if (a.size != b.size) return false
                for (i in a.indices) {
                    if (!floatEquals(a[i], b[i])) return false
                }
                return true
            }
            if (a is Array<*> && b is Array<*>) {
                if (a.size != b.size) return false
                for (i in a.indices) {
                    if (!deepEquals(a[i], b[i])) return false
                }
                return true
            }
            // Both lists have already been checked for the same size, so the two iterators run out
            // together.
            if (a is List<*> && b is List<*>) {
                if (a.size != b.size) return false
                val iterA = a.iterator()
                val iterB = b.iterator()
                while (iterA.hasNext() && iterB.hasNext()) {
                    if (!deepEquals(iterA.next(), iterB.next())) return false
                }
                return true
            }
            // Each key of a is looked up in b by a linear scan with deepEquals, costing sizes
            // multiplied together. The scan lets array keys match by content, which a plain get by
            // key would not.
            if (a is Map<*, *> && b is Map<*, *>) {
                if (a.size != b.size) return false
                for ((k, v) in a) {
                    var found = false
                    for ((bk, bv) in b) {
                        if (deepEquals(k, bk)) {
                            if (!deepEquals(v, bv)) return false
                            found = true
                            break
                        }
                    }
                    if (!found) return false
                }
                return true
            }
            if (a is Double && b is Double) {
                return doubleEquals(a, b)
            }
            if (a is Float && b is Float) {
                return floatEquals(a, b)
            }
            return a == b
        }

        /**
         * Adding 0.0 normalises the sign of zero, and the NaN clause makes two NaNs equal, which
         * == on doubles never does. Example: (NaN, NaN) and (0.0, -0.0) are both true.
         */
        fun doubleEquals(pa: Double, pb: Double): Boolean {
            return (pa + 0.0) == (pb + 0.0) || (pa.isNaN() && pb.isNaN())
        }

        fun floatEquals(pa: Float, pb: Float): Boolean {
            return (pa + 0.0f) == (pb + 0.0f) || (pa.isNaN() && pb.isNaN())
        }

        /**
         * Returns the last value reached from start in steps of step without passing end. Each
         * operand is reduced modulo step before subtracting, so end - start can never overflow.
         * Example: (1, 10, 4) gives 10 - 1 = 9 for 1, 5, 9. When start is already at or past end,
         * end itself is returned.
         */
        fun getProgressionLastElement(start: Int, end: Int, step: Int): Int {
            if (step > 0) {
                if (start >= end) return end
                
                // Remainders are shifted into [0, step), so negative bounds also work. Example:
                // (-3, 4, 3) gives 4 - 1 = 3 for -3, 0, 3.
                val endMod = end % step
                val c = if (endMod < 0) endMod + step else endMod
                
                val startMod = start % step
                val d = if (startMod < 0) startMod + step else startMod
                
                val diffMod = (c - d) % step
                val finalDiffMod = if (diffMod < 0) diffMod + step else diffMod
                
                return end - finalDiffMod
            } else {
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                    return 0
                }
                if (start <= end) return end
                
                val subStep = -step
                val c = start % subStep
                val d = if (c < 0) c + subStep else c
                
                val endMod = end % subStep
                val e = if (endMod < 0) endMod + subStep else endMod
                
                val diffMod = (d - e) % subStep
                val finalDiffMod = if (diffMod < 0) diffMod + subStep else diffMod
                
                return end + finalDiffMod
            }
        }

        /**
         * Draws a filled circle across the whole bitmap, leaving the corners transparent. On top
         * goes the first character of the trimmed name, uppercased, or "?" when the name is blank.
         * Example: size 120 gives radius 60 and text size 54.
         */
        fun createInitialAvatar(size: Int, name: String): Bitmap {
            val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            val radius = size / 2f
            val circlePaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
                color = android.graphics.Color.parseColor("#534AB7")
            }
            canvas.drawCircle(radius, radius, radius, circlePaint)
            val trimmedName = name.trim()
            val firstChar = if (trimmedName.isEmpty()) null else trimmedName[0]
            val initial = firstChar?.let { it.toString().uppercase(java.util.Locale.ROOT) } ?: "?"
            val textPaint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
                color = android.graphics.Color.WHITE
                textSize = size * 0.45f
                textAlign = android.graphics.Paint.Align.CENTER
                isFakeBoldText = true
            }
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down far enough to centre the glyph on the circle.
            val textY = radius - (textPaint.descent() + textPaint.ascent()) / 2f
            canvas.drawText(initial, radius, textY, textPaint)
            return bmp
        }

        @JvmStatic fun loadCircularAvatar(context: Context, name: String, number: String?, photoPath: String?, sizeDp: Int): Bitmap {
            // A size of 40 dp at density 3.0 gives 120 px. Sources are tried in order: the photo
            // file, then the contact thumbnail of the number, then the initial avatar.
            val sizePx = (sizeDp * context.resources.displayMetrics.density).toInt()
            var rawBmp: Bitmap? = null

            if (photoPath != null) {
                try {
                    val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeFile(photoPath, opts)
                    var scale = 1
                    // The loop stops before halving would drop either side below sizePx, so the
                    // decoded image stays at least that large where the source allows. Example:
                    // 2000×1500 at 120 px gives scale 8 (250×187), because 16 would make the
                    // height 93.
                    while (opts.outWidth / (scale * 2) >= sizePx && opts.outHeight / (scale * 2) >= sizePx) scale *= 2
                    val realOpts = BitmapFactory.Options().apply { inSampleSize = scale }
                    rawBmp = BitmapFactory.decodeFile(photoPath, realOpts)
                } catch (_: Exception) {}
            }

            if (rawBmp == null) {
                // Reached when there is no path, the file is unreadable, or the decode returned
                // null. Invalid thumbnail bytes decode to null, which leads to the initial avatar.
                val bytes = AppUtils.contactThumbnailBytes(context, number)
                if (bytes != null) {
                    try {
                        rawBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    } catch (_: Exception) {}
                }
            }

            return if (rawBmp != null) {
                // Takes a centred square crop, then scales it to sizePx. Example: 250×187 gives
                // minDim 187 and offsets 31 and 0. The shader paints that square only inside the
                // circle, so the corners of the ARGB_8888 output stay transparent.
                val minDim = minOf(rawBmp.width, rawBmp.height)
                val xOffset = (rawBmp.width - minDim) / 2
                val yOffset = (rawBmp.height - minDim) / 2
                val squareBmp = Bitmap.createBitmap(rawBmp, xOffset, yOffset, minDim, minDim)
                val scaledBmp = Bitmap.createScaledBitmap(squareBmp, sizePx, sizePx, true)

                val output = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
                val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
                    shader = android.graphics.BitmapShader(scaledBmp, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP)
                }
                val canvas = Canvas(output)
                val radius = sizePx / 2f
                canvas.drawCircle(radius, radius, radius, paint)
                output
            } else {
                createInitialAvatar(sizePx, name)
            }
        }

        @JvmStatic fun bindWidgetCounters(
            context: Context,
            views: RemoteViews,
            incomingViewId: Int,
            voicemailViewId: Int,
            tasksViewId: Int,
            requestCodeBase: Int
        ) {
            // Each of the three counts is cast through Number, so any boxed numeric type works. A
            // zero count hides its view with GONE, and a positive one shows it with its prefix.
            val counts = CallCardLoader.loadStats(context)
            val incoming = (counts.first as Number).toLong()
            val voicemails = (counts.second as Number).toInt()
            val tasks = (counts.third as Number).toLong()
            val incomingText = if (incoming > 0L) "\u2199 $incoming" else null
            if (incomingText == null) {
                views.setViewVisibility(incomingViewId, View.GONE)
            } else {
                views.setViewVisibility(incomingViewId, View.VISIBLE)
                views.setTextViewText(incomingViewId, incomingText)
            }
            val voicemailText = if (voicemails > 0) {
                "\ud83c\udf99 " + voicemails
            } else {
                null
            }
            if (voicemailText == null) {
                views.setViewVisibility(voicemailViewId, View.GONE)
            } else {
                views.setViewVisibility(voicemailViewId, View.VISIBLE)
                views.setTextViewText(voicemailViewId, voicemailText)
            }
            val tasksText = if (tasks > 0L) "\ud83d\udccc $tasks" else null
            if (tasksText == null) {
                views.setViewVisibility(tasksViewId, View.GONE)
            } else {
                views.setViewVisibility(tasksViewId, View.VISIBLE)
                views.setTextViewText(tasksViewId, tasksText)
            }
            // Request codes base, base+1 and base+2 keep the three PendingIntents apart. Intents
            // that differ only in extras would otherwise share one PendingIntent, and
            // FLAG_UPDATE_CURRENT would overwrite its target. Callers must therefore space their
            // bases at least 3 apart.
            views.setOnClickPendingIntent(incomingViewId, openPendingIntent(requestCodeBase, context, "home"))
            views.setOnClickPendingIntent(voicemailViewId, openPendingIntent(requestCodeBase + 1, context, "voicemail"))
            views.setOnClickPendingIntent(tasksViewId, openPendingIntent(requestCodeBase + 2, context, "tasks"))
        }

        /**
         * Sends a broadcast to WidgetActionReceiver with op "call" and the number, which may be
         * null. FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the
         * same request code. FLAG_IMMUTABLE stops senders from changing the intent.
         */
        fun callPendingIntent(requestCode: Int, context: Context, number: String?): PendingIntent {
            return PendingIntent.getBroadcast(
                context, requestCode,
                Intent(context, WidgetActionReceiver::class.java)
                    .setAction("com.peldenex.peldenex_proto.WIDGET_ACTION")
                    .putExtra("op", "call")
                    .putExtra("number", number),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        /**
         * Same receiver and action as callPendingIntent, but with op "open". bindWidgetCounters
         * passes the targets "home", "voicemail" and "tasks".
         */
        @JvmStatic fun openPendingIntent(requestCode: Int, context: Context, target: String?): PendingIntent {
            return PendingIntent.getBroadcast(
                context, requestCode,
                Intent(context, WidgetActionReceiver::class.java)
                    .setAction("com.peldenex.peldenex_proto.WIDGET_ACTION")
                    .putExtra("op", "open")
                    .putExtra("target", target),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }

        fun findParentView(info: EditorInfo, inputConnection: InputConnection?, view: TextView) {
            if (inputConnection != null && info.hintText == null) {
                var p = view.parent
                while (p is View) {
                    p = p.parent
                }
            }
        }

        /**
         * The null broadcast permission accepts senders holding any permission, and onReceive runs
         * on the given handler's thread. The flags argument differs by SDK level.
         */
        fun registerReceiverCompat(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, handler: Handler): Intent? {
            if (Build.VERSION.SDK_INT >= 33) {
                return context.registerReceiver(receiver, filter, null, handler, 2)
            } else {
                return context.registerReceiver(receiver, filter, null, handler, 0)
            }
        }

        /**
         * A null or empty entry throws before anything is requested. Below API 33,
         * POST_NOTIFICATIONS is filtered out, and -1 in grantResults only marks an entry to skip.
         * Example: [CAMERA, POST_NOTIFICATIONS] on API 30 requests only CAMERA. If every entry is
         * skipped, the method returns without requesting, and no result callback follows.
         */
        fun requestPermissionsCompat(activity: Activity, permissions: Array<String>, requestCode: Int) {
            var grantResults: IntArray? = null
            var requested: Array<out String?> = permissions
            for (i in permissions.indices) {
                if (TextUtils.isEmpty(permissions[i])) {
                    throw IllegalArgumentException("Permission request for permissions ${java.util.Arrays.toString(permissions)} must not contain null or empty values")
                    return
                }
            }
            if (Build.VERSION.SDK_INT < 33) {
                var numSkippedPermission = 0
                grantResults = IntArray(permissions.size)
                for (j in permissions.indices) {
                    if (TextUtils.equals(permissions[j], "android.permission.POST_NOTIFICATIONS")) {
                        grantResults[j] = -1
                        numSkippedPermission++
                    } else {
                        grantResults[j] = 0
                    }
                }
                if (numSkippedPermission > 0) {
                    if (numSkippedPermission == permissions.size) {
                        return
                    }
                    val requestedPermissions = arrayOfNulls<String>(permissions.size - numSkippedPermission)
                    var nextRequestIndex = 0
                    for (k in permissions.indices) {
                        if (grantResults[k] != -1) {
                            requestedPermissions[nextRequestIndex] = permissions[k]
                            nextRequestIndex++
                        }
                    }
                    requested = requestedPermissions
                }
            }
            // When the activity is an n0_2, it first runs its own
            // validateRequestPermissionsRequestCode on requestCode.
            if (activity is n0_2) {
                activity.validateRequestPermissionsRequestCode(requestCode)
            }
            activity.requestPermissions(requested, requestCode)
        }

        /**
         * A null permission throws NullPointerException. Below API 33, POST_NOTIFICATIONS is
         * answered from areNotificationsEnabled on the manager that NotificationAccess exposes.
         * Everything else is checked for this process's pid and uid, so the result is
         * PERMISSION_GRANTED or PERMISSION_DENIED.
         */
        fun checkPermissionState(context: Context, permission: String?): Int {
            if (permission == null) {
                throw NullPointerException("permission must be non-null")
                return PackageManager.PERMISSION_GRANTED
            }
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
                return if (NotificationAccess(context).manager.areNotificationsEnabled()) {
                    PackageManager.PERMISSION_GRANTED
                } else {
                    PackageManager.PERMISSION_DENIED
                }
            } else {
                return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
            }
        }

        /**
         * Moves the origin to the texture centre, rotates angle degrees about z, then moves it
         * back, so the rotation pivots on (0.5, 0.5) instead of the corner. The matrix is changed
         * in place from offset 0 and needs at least 16 floats.
         */
        fun rotateTextureMatrix(textureMatrix: FloatArray, angle: Float) {
            android.opengl.Matrix.translateM(textureMatrix, 0, 0.5f, 0.5f, 0f)
            android.opengl.Matrix.rotateM(textureMatrix, 0, angle, 0f, 0f, 1f)
            android.opengl.Matrix.translateM(textureMatrix, 0, -0.5f, -0.5f, 0f)
        }

        /**
         * Together the three steps map v to 1 - v and leave u unchanged. Examples: v=0 becomes 1,
         * and v=0.25 becomes 0.75.
         */
        fun flipTextureMatrix(textureMatrix: FloatArray) {
            android.opengl.Matrix.translateM(textureMatrix, 0, 0f, 0.5f, 0f)
            android.opengl.Matrix.scaleM(textureMatrix, 0, 1f, -1f, 1f)
            android.opengl.Matrix.translateM(textureMatrix, 0, 0f, -0.5f, 0f)
        }

        /**
         * This is the counterpart of wrapError: it rethrows the error a failed Result
         * carries.
         */
        @JvmStatic fun throwIfFailed(value: Any?) {
            value.throwOnFailure()
        }

        /**
         * Every Data row built here back-references raw_contact_id to result 0 of its batch. The
         * raw contact insert must therefore come first, as it does in syncContactsMirror.
         */
        fun dataInsertBuilder(mimeType: String?): ContentProviderOperation.Builder =
            ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", mimeType)

        /**
         * Creates the extras Bundle if it is missing. The text is copied into a
         * SpannableStringBuilder, which keeps its spans, and null text is stored as null. The
         * selection head and end are stored as given, without any range check.
         */
        fun setSurroundingText(outAttrs: EditorInfo, text: CharSequence?, selectionHead: Int, selectionEnd: Int) {
            if (outAttrs.extras == null) {
                outAttrs.extras = Bundle()
            }
            val spannable = if (text != null) SpannableStringBuilder(text) else null
            outAttrs.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", spannable)
            outAttrs.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead)
            outAttrs.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd)
        }
    }

    /**
     * The default throws UnsupportedOperationException, so a subclass that is asked for a client
     * must override this or buildClient.
     */
    open fun createClient(
        context: Context,
        looper: Looper,
        queue: PruningQueue,
        options: Any?,
        connectedListener: ClientListener,
        failureListener: ClientListener
    ): ClientConnection {
        throw UnsupportedOperationException("buildClient must be implemented")
    }

    /**
     * Both listeners are cast to ClientListener before delegating, and an object that does not
     * implement it fails with ClassCastException.
     */
    open fun buildClient(
        context: Context,
        looper: Looper,
        queue: PruningQueue,
        options: Any?,
        callbacks: ConnectionCallbacks,
        failedListener: ConnectionFailedListener
    ): ClientConnection {
        return createClient(context, looper, queue, options, callbacks as ClientListener, failedListener as ClientListener)
    }

    /**
     * The safe cast yields null when the argument is absent or not a Boolean, so callers can tell
     * unset apart from false.
     */
    fun isInTransaction(): Boolean? = getArgument("inTransaction") as? Boolean

    /**
     * True only for an argument that is exactly true. A missing, null or non-Boolean value gives
     * false.
     */
    fun isNoResult(): Boolean = getArgument("noResult") == true

    /**
     * A missing sql or arguments value becomes null in the SqlCommand. A value of the wrong type
     * fails the cast with ClassCastException.
     */
    fun toSqlCommand(): SqlCommand {
        val sql = getArgument("sql") as String?
        val arguments = getArgument("arguments") as List<*>?
        return SqlCommand(sql, arguments)
    }

    /**
     * The only source of arguments for isInTransaction, isNoResult and toSqlCommand.
     */
    abstract fun getArgument(key: String): Any?
}
