/*
 * Answers one data request per instance: the constructor fixes an integer kind and fetch
 * dispatches on it, each branch reading a content provider, a preference-backed queue or a system
 * service and returning plain maps, lists, booleans or counts. The queue branches lock the object
 * named in each branch, so their reads do not interleave with code that locks the same object.
 * Most branches catch their own exceptions and fall back to empty or zero results. The
 * signal-tile, contact-list, SIM, mirror-sync and device-report branches have no catch of their
 * own. Every query runs synchronously on the calling thread.
 */
package app.telephony

import android.app.ActivityManager
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.TrafficStats
import android.net.Uri
import android.os.BaseBundle
import android.os.SystemClock
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.provider.VoicemailContract
import android.telephony.CarrierConfigManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import app.car.CarNoteQueue
import app.util2.AppHelper
import app.device.DeviceReport
import app.sim.SimInfoHelper
import app.util.AppUtils
import com.peldenex.peldenex_proto.MainActivity
import org.json.JSONArray

/**
 * Blocking readers of platform data for [MainActivity] (contacts, calendar,
 * voicemail, clipboard, SIM/VVM, queued entries), one per [kind].
 * [fetch] runs the reader selected by [kind] and returns its result.
 */
class PhoneDataFetcher(private val activity: MainActivity, private val kind: Int) {

  /**
   * Each call reruns the selected reader from scratch, with nothing cached between calls. Any kind
   * outside 0 to 16, negative values included, reaches the else branch, which writes to the
   * voicemail provider instead of only reading.
   */
  fun fetch(): Any? {
    return when (kind) {

      // ── Visual voicemail carrier configuration ──────────────────────────
      0 -> {
        val context: Context = activity
        val out = HashMap<String, Any?>()
        // Permission state is reported even when the carrier lookup below is skipped; 0 is
        // PackageManager.PERMISSION_GRANTED.
        out["hasPhoneState"] = context.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0
        val tm = context.getSystemService(TelephonyManager::class.java)
        val ccm = context.getSystemService(CarrierConfigManager::class.java)
        // The VVM fields are filled only when both services exist and READ_PHONE_STATE is granted;
        // otherwise the map holds just hasPhoneState and supported=false.
        if (tm != null && ccm != null && context.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
          // A failing getter degrades to an empty string, so one failing field does not drop the
          // rest of the map.
          val carrierName = try {
            tm.simOperatorName ?: ""
          } catch (e: Exception) {
            ""
          }
          out["carrierName"] = carrierName
          val vvmPackage = try {
            tm.visualVoicemailPackageName ?: ""
          } catch (e: Exception) {
            ""
          }
          out["activeVvmPackage"] = vvmPackage
          var config: BaseBundle? = null
          try {
            // config stays null if the lookup throws, so every config-derived field below falls
            // back to its empty default.
            config = ccm.config
          } catch (e: Exception) {
          }
          // getString returns null for a missing key, so type is empty both without a config and
          // without a VVM type entry.
          val type = config?.getString("vvm_type_string") ?: ""
          out["type"] = type
          out["destination"] = config?.getString("vvm_destination_number_string") ?: ""
          // BaseBundle.getInt returns 0 for a missing key, so port is 0 both when the key is
          // absent and when config is null.
          out["port"] = config?.getInt("vvm_port_number_int") ?: 0
          out["ssl"] = config?.getBoolean("vvm_ssl_enabled_bool") ?: false
          out["carrierPackage"] = config?.getString("carrier_vvm_package_name_string") ?: ""
          // supported depends only on a non-empty VVM type; destination, port and package may
          // still be empty or 0 when it is true.
          out["supported"] = type.isNotEmpty()
        } else {
          out["supported"] = false
        }
        out
      }

      // ── Queued calls ─────────────────────────────────────────────────────
      // Reads every queued call entry; serialized with the store's writers
      // via the same monitor.
      1 -> {
        val context = activity.applicationContext
        // The lock is held across the whole read and parse, so code that locks MissedCallNotifier
        // cannot run in between.
        synchronized(MissedCallNotifier) {
          val list = ArrayList<Map<String, Any?>>()
          try {
            // A missing queue key defaults to the text of an empty JSON array, which yields an
            // empty list.
            val raw = MissedCallNotifier.prefs(context).getString("queue", "[]") ?: "[]"
            val array = JSONArray(raw)
            for (i in 0 until array.length()) {
              val entry = array.getJSONObject(i)
              // The opt accessors fill absent fields with empty string, false, 0 or 0L, so a
              // partial entry still produces a full map.
              list.add(mapOf(
                "number" to entry.optString("number"),
                "name" to entry.optString("name"),
                "incoming" to entry.optBoolean("incoming"),
                "answered" to entry.optBoolean("answered"),
                "duration" to entry.optInt("duration"),
                "createdAt" to entry.optLong("createdAt"),
                "blocked" to entry.optBoolean("blocked"),
                "simKey" to entry.optString("simKey"),
              ))
            }
          } catch (e: Exception) {
            // On any failure, the entries added before the bad one are still returned rather than
            // an empty list.
            Log.e("CallLogStore", "failed to read pending calls", e)
          }
          list
        }
      }

      // ── Queued car notes ─────────────────────────────────────────────────
      // Reads every queued note; serialized with the queue's writers via the
      // same monitor.
      2 -> {
        val context = activity.applicationContext
        synchronized(CarNoteQueue.instance) {
          val list = ArrayList<Map<String, Any?>>()
          try {
            // The queue is read from the preferences returned by getEncryptedPrefs, under the same
            // lock its writers are expected to take.
            val raw = CarNoteQueue.getEncryptedPrefs(context).getString("queue", "[]") ?: "[]"
            val array = JSONArray(raw)
            for (i in 0 until array.length()) {
              val entry = array.getJSONObject(i)
              list.add(mapOf(
                "number" to entry.optString("number"),
                "name" to entry.optString("name"),
                "text" to entry.optString("text"),
                "createdAt" to entry.optLong("createdAt"),
              ))
            }
          } catch (e: Exception) {
            // As in the queued-call branch, a failure part-way returns the notes read so far.
            Log.e("CarNoteQueue", "failed to read pending car notes", e)
          }
          list
        }
      }

      // ── Calendar events of the next 36 hours (at most 50) ────────────────
      3 -> {
        val events = ArrayList<Map<String, Any?>>()
        try {
          val now = System.currentTimeMillis()
          // Instances.query expands recurring events into one row per occurrence between now and
          // now + 129600000 ms (36 × 3600000 ms).
          CalendarContract.Instances.query(
            activity.contentResolver, arrayOf("title", "begin"), now, 129600000L + now,
          )?.use { cursor ->
            val titleIdx = cursor.getColumnIndex("title")
            val beginIdx = cursor.getColumnIndex("begin")
            // The limit is checked after moveToNext, and blank titles are skipped without
            // counting. The list therefore holds up to 50 titled occurrences even when untitled
            // rows come first.
            while (cursor.moveToNext() && events.size < 50) {
              val title = (if (titleIdx >= 0) cursor.getString(titleIdx) else null) ?: ""
              if (!title.isBlank()) {
                // A missing begin column yields 0L rather than skipping the event.
                val begin = if (beginIdx >= 0) cursor.getLong(beginIdx) else 0L
                events.add(mapOf("title" to title, "begin" to begin))
              }
            }
          }
        } catch (e: Exception) {
          Log.d("PeldeNex", "readCalendarEvents failed: ${e.message}")
        }
        events
      }

      // ── Calendar list (at most 60) ───────────────────────────────────────
      4 -> {
        val calendars = ArrayList<Map<String, Any?>>()
        try {
          activity.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf("_id", "calendar_displayName", "account_name", "visible"), null, null, null,
          )?.use { cursor ->
            while (cursor.moveToNext() && calendars.size < 60) {
              // Columns are read by position, so indexes 0 to 3 must stay in step with the
              // projection order above.
              val id = cursor.getLong(0)
              val name = cursor.getString(1) ?: ""
              // Calendars with a blank display name are skipped and do not count toward the limit
              // of 60.
              if (!name.isBlank()) {
                calendars.add(mapOf(
                  "id" to id.toString(),
                  "name" to name,
                  "account" to (cursor.getString(2) ?: ""),
                  "visible" to (cursor.getInt(3) == 1),
                ))
              }
            }
          }
        } catch (e: Exception) {
          Log.d("PeldeNex", "readCalendarList failed: ${e.message}")
        }
        calendars
      }

      // ── Calendars with at least contributor access (at most 60) ─────────
      5 -> {
        val calendars = ArrayList<Map<String, Any?>>()
        try {
          activity.contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf("_id", "calendar_displayName", "account_name", "calendar_access_level", "isPrimary"),
            null, null, null,
          )?.use { cursor ->
            while (cursor.moveToNext() && calendars.size < 60) {
              // Column 3 is the access level. 500 is CalendarContract's contributor level, so
              // editor, owner and root calendars also pass, while read-only and lower levels are
              // dropped.
              if (cursor.getInt(3) >= 500) {
                val name = cursor.getString(1) ?: ""
                // Only calendars that pass both the access and name filters count toward the limit
                // of 60.
                if (!name.isBlank()) {
                  calendars.add(mapOf(
                    "id" to cursor.getLong(0).toString(),
                    "name" to name,
                    "account" to (cursor.getString(2) ?: ""),
                    "primary" to (cursor.getInt(4) == 1),
                  ))
                }
              }
            }
          }
        } catch (e: Exception) {
          Log.d("PeldeNex", "readWritableCalendars failed: ${e.message}")
        }
        calendars
      }

      // ── Signal tile spool drain ──────────────────────────────────────────
      // Reads the spooled entries and clears the spool.
      6 -> {
        val context = activity.applicationContext
        // Holding the lock makes the read and the removal below one step for any code that locks
        // SignalTileRecorder.
        synchronized(SignalTileRecorder) {
          val raw = context.getSharedPreferences("signal_tiles", 0).getString("q", "[]") ?: "[]"
          // An empty spool returns without touching preferences.
          if (raw == "[]") {
            emptyList<Any?>()
          } else {
            // The key is removed before parsing, so each spooled entry is handed out at most once.
            // apply clears the in-memory value at once and writes to disk afterwards.
            context.getSharedPreferences("signal_tiles", 0).edit().remove("q").apply()
            val array = JSONArray(raw)
            val list = ArrayList<Map<String, Any?>>(array.length())
            for (i in 0 until array.length()) {
              val entry = array.getJSONObject(i)
              // Unlike the queue branches, this uses get accessors, so an entry missing la, lo, k,
              // s or at throws out of fetch; only rat falls back to an empty string.
              list.add(mapOf(
                "la" to entry.getInt("la"),
                "lo" to entry.getInt("lo"),
                "k" to entry.getString("k"),
                "rat" to entry.optString("rat"),
                "s" to entry.getInt("s"),
                "at" to entry.getLong("at"),
              ))
            }
            list
          }
        }
      }

      // ── SIM list ─────────────────────────────────────────────────────────
      7 -> SimInfoHelper.getSimInfoMaps(activity.applicationContext)

      8 -> {
        // Returns true once syncContactsMirror returns; its own outcome is not reported.
        AppHelper.syncContactsMirror(activity)
        true
      }

      // ── Purge of the mirrored contacts ───────────────────────────────────
      9 -> {
        val context: Context = activity
        try {
          // With caller_is_syncadapter=true, the provider deletes matching raw contacts outright
          // instead of only flagging them deleted. The LIKE selection matches rows whose sync1
          // column starts with the given prefix.
          val removed = context.contentResolver.delete(
            ContactsContract.RawContacts.CONTENT_URI.buildUpon()
              .appendQueryParameter("caller_is_syncadapter", "true").build(),
            "sync1 LIKE ?",
            arrayOf("makitso:%"),
          )
          Log.i("ContactsMirror", "miroir purg\u00e9 : $removed contacts retir\u00e9s")
        } catch (e: Exception) {
          Log.d("ContactsMirror", "purge du miroir en \u00e9chec : ${e.message}")
        }
        // True is returned whether or not the delete succeeded; only the log tells the two apart.
        true
      }

      // ── Display names of the files in the shared folder ─────────────────
      10 -> {
        val context = activity.applicationContext
        // names stays the empty list when the helper returns null or any step throws. The
        // collected list is assigned only after the loop finishes, so a failure discards entries
        // already gathered.
        var names: Any = emptyList<String>()
        val dir = android.support.v4.media.a_2.A(context)
        if (dir != null) {
          try {
            val files = dir.R()
            val list = ArrayList<String>()
            for (file in files) {
              val fileContext = file.q_2 as Context
              val uri = file.X as Uri
              val mime = AppUtils.queryString(fileContext, uri, "mime_type")
              // Directories and entries without a MIME type are skipped.
              val name = if ("vnd.android.document/directory" != mime && !TextUtils.isEmpty(mime)) {
                AppUtils.queryString(fileContext, uri, "_display_name")
              } else {
                null
              }
              // A null display name is dropped as well, so the list holds only names that were
              // found.
              if (name != null) list.add(name)
            }
            names = list
          } catch (e: Exception) {
          }
        }
        names
      }

      // ── Read contacts ────────────────────────────────────────────────────
      // Requires READ_CONTACTS; returns an empty list if permission not granted.
      11 -> {
        val contacts = mutableListOf<Any?>()
        // Without the permission no query is made and the empty list is returned.
        if (activity.hasContactsPermission()) {
          @Suppress("DEPRECATION")
          val uri = android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI
          val projection = arrayOf(
            android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER,
            android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            android.provider.ContactsContract.CommonDataKinds.Phone.TYPE,
            android.provider.ContactsContract.CommonDataKinds.Phone.LABEL,
            android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE,
            android.provider.ContactsContract.RawContacts.ACCOUNT_NAME,
          )
          val sort = "${android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} ASC"
          activity.contentResolver.query(uri, projection, null, null, sort)?.use { cursor ->
            val nameIdx = cursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            val numIdx = cursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER)
            val idIdx = cursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
            val typeIdx = cursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.TYPE)
            val labelIdx = cursor.getColumnIndex(android.provider.ContactsContract.CommonDataKinds.Phone.LABEL)
            val acctTypeIdx = cursor.getColumnIndex(android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE)
            val acctNameIdx = cursor.getColumnIndex(android.provider.ContactsContract.RawContacts.ACCOUNT_NAME)
            while (cursor.moveToNext()) {
              // Rows lacking a display name or a number are skipped by continue.
              val name = cursor.getString(nameIdx) ?: continue
              val number = cursor.getString(numIdx) ?: continue
              // A null or absent TYPE counts as TYPE_OTHER, which maps to numberKind "other"
              // below.
              val typeInt = if (typeIdx >= 0 && !cursor.isNull(typeIdx)) cursor.getInt(typeIdx) else ContactsContract.CommonDataKinds.Phone.TYPE_OTHER
              // getTypeLabel gives the localized name for standard types and uses the LABEL column
              // text for TYPE_CUSTOM.
              @Suppress("DEPRECATION")
              val label = android.provider.ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                activity.resources, typeInt, cursor.getString(labelIdx),
              ).toString()
              contacts.add(mapOf(
                "name" to name,
                "number" to number,
                "contactId" to (cursor.getString(idIdx) ?: ""),
                "numberKind" to when (typeInt) {
                  ContactsContract.CommonDataKinds.Phone.TYPE_WORK, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE -> "work"
                  ContactsContract.CommonDataKinds.Phone.TYPE_HOME -> "home"
                  ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE -> "mobile"
                  else -> "other"
                },
                "numberLabel" to label,
                "accountType" to (cursor.getString(acctTypeIdx) ?: ""),
                "accountName" to (cursor.getString(acctNameIdx) ?: ""),
              ))
            }
          }
        }
        contacts
      }

      12 -> {
        // Per-account phone-contact counts.
        // Returns [{type,name,count}].
        if (!activity.hasContactsPermission()) {
          emptyList<Any?>()
        } else {
          // counts keeps first-seen key order, so accounts appear in the order their first phone
          // row was read. Each phone row counts, so a contact with two numbers adds 2.
          val counts = LinkedHashMap<String, Int>()
          val ids = HashMap<String, Pair<String, String>>()
          @Suppress("DEPRECATION")
          activity.contentResolver.query(
            android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
              android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE,
              android.provider.ContactsContract.RawContacts.ACCOUNT_NAME,
            ), null, null, null,
          )?.use { cursor ->
            val typeIdx = cursor.getColumnIndex(android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE)
            val nameIdx = cursor.getColumnIndex(android.provider.ContactsContract.RawContacts.ACCOUNT_NAME)
            while (cursor.moveToNext()) {
              val t = cursor.getString(typeIdx) ?: ""
              val n = cursor.getString(nameIdx) ?: ""
              // Type and name, with null read as "", are joined by a space as the key, and ids
              // keeps the separate parts for output. Example: three rows with type t and name n
              // give {type=t, name=n, count=3}.
              val key = "$t $n"
              counts[key] = (counts[key] ?: 0) + 1
              ids[key] = t to n
            }
          }
          counts.entries.map { (key, count) ->
            val (t, n) = ids[key]!!
            mapOf("type" to t, "name" to n, "count" to count)
          }
        }
      }

      13 -> DeviceReport.collect(activity.applicationContext)

      // ── Read clipboard ───────────────────────────────────────────────────
      // Pulls a content/file URI or a public URL off the system clipboard.
      14 -> {
        val out = HashMap<String, Any?>()
        // A missing service or an empty clipboard returns from fetch at once with only a debug
        // entry.
        val cm = activity.getSystemService(ClipboardManager::class.java)
          ?: return mapOf("debug" to "no clipboard service")
        val clip = cm.primaryClip
          ?: return mapOf("debug" to "empty clipboard")
        // debug records the item count and MIME types; a URI parse failure below prepends its
        // message to it.
        out["debug"] = "items=${clip.itemCount} mimes=${(0 until (clip.description?.mimeTypeCount ?: 0)).map { clip.description!!.getMimeType(it) }}"
        out["hadItems"] = clip.itemCount > 0
        var urlHit: String? = null
        // Items are scanned in order. The first image read that succeeds returns out immediately,
        // skipping later items and the URL fallback.
        for (i in 0 until clip.itemCount) {
          val item = clip.getItemAt(i)
          // ── 1) Content or file URI ───────────────────────────────────────
          val uri = item.uri
          if (uri != null) {
            // Only the first http or https URI is kept; later ones are ignored.
            when (uri.scheme) {
              "content", "file" -> if (MainActivity.readImageBytes(activity, out, uri, "uri")) return out
              "http", "https" -> if (urlHit == null) urlHit = uri.toString()
            }
          }
          // ── 2) Plain-text fallback — the URI may be in the text ──────────
          val text = item.text?.toString()?.trim()
          // A text URL is taken only if no URL was found yet, whether from a URI or from earlier
          // text.
          if (urlHit == null && !text.isNullOrEmpty() && (text.startsWith("http://") || text.startsWith("https://"))) urlHit = text
          if (!text.isNullOrEmpty() && (text.startsWith("content://") || text.startsWith("file://"))) {
            try {
              val parsed = android.net.Uri.parse(text)
              if (MainActivity.readImageBytes(activity, out, parsed, "text-uri")) return out
            } catch (e: Exception) {
              out["debug"] = "text-uri-parse-fail=${e.message} | ${out["debug"]}"
            }
          }
        }
        // url is set only when no image read succeeded, so the two outcomes never appear together.
        if (urlHit != null) out["url"] = urlHit
        out
      }

      // ── Own process statistics ───────────────────────────────────────────
      15 -> {
        // pssKb stays 0 when the service is missing, returns no info or throws.
        var pssKb = 0
        try {
          val am = activity.getSystemService(ActivityManager::class.java)
          if (am != null) {
            // Querying only this process's pid gives at most one entry; totalPss is in kilobytes.
            val infos = am.getProcessMemoryInfo(intArrayOf(android.os.Process.myPid()))
            if (infos != null) {
              val info = infos.firstOrNull()
              if (info != null) pssKb = info.totalPss
            }
          }
        } catch (e: Exception) {
        }
        val uid = android.os.Process.myUid()
        mapOf(
          "pssKb" to pssKb,
          "cpuMs" to android.os.Process.getElapsedCpuTime(),
          "uptimeMs" to SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime(),
          "rxBytes" to TrafficStats.getUidRxBytes(uid),
          "txBytes" to TrafficStats.getUidTxBytes(uid),
        )
      }

      16 -> {
        // Read raw voicemails from the system provider.
        // Returns an empty list if the app is not the default dialer or the
        // provider refuses the read.
        var result = mutableListOf<Any>()
        // When the app is not the default dialer, no query is made and the empty list is returned.
        if (activity.isDefaultDialer()) {
          val cursor: Cursor? = try {
            // A null projection returns all columns, ordered newest first by DATE.
            activity.contentResolver.query(
              VoicemailContract.Voicemails.CONTENT_URI,
              null, null, null,
              "${VoicemailContract.Voicemails.DATE} DESC",
            )
          } catch (e: SecurityException) {
            // Only SecurityException is caught here; other exceptions from the query propagate out
            // of fetch.
            Log.d("PeldeNex", "voicemail read denied: ${e.message}")
            null
          }
          if (cursor != null) {
            cursor.use {
              val idIdx = cursor.getColumnIndex(VoicemailContract.Voicemails._ID)
              val numIdx = cursor.getColumnIndex(VoicemailContract.Voicemails.NUMBER)
              val dateIdx = cursor.getColumnIndex(VoicemailContract.Voicemails.DATE)
              val durIdx = cursor.getColumnIndex(VoicemailContract.Voicemails.DURATION)
              val readIdx = cursor.getColumnIndex(VoicemailContract.Voicemails.IS_READ)
              val hasContentIdx = cursor.getColumnIndex(VoicemailContract.Voicemails.HAS_CONTENT)
              val transIdx = cursor.getColumnIndex(VoicemailContract.Voicemails.TRANSCRIPTION)
              val subIdx = cursor.getColumnIndex("subscription_id")
              while (cursor.moveToNext()) {
                // Absent columns fall back to 0, empty or false, so no row is skipped.
                val vId = if (idIdx >= 0) cursor.getLong(idIdx) else 0L
                val number = if (numIdx >= 0) cursor.getString(numIdx) else ""
                val date = if (dateIdx >= 0) cursor.getLong(dateIdx) else 0L
                val duration = if (durIdx >= 0) cursor.getLong(durIdx) else 0L
                val isRead = readIdx >= 0 && cursor.getInt(readIdx) == 1
                val hasContent = hasContentIdx >= 0 && cursor.getInt(hasContentIdx) == 1
                val transcription = if (transIdx >= 0) cursor.getString(transIdx) else null
                // Subscription the message was received on; empty when absent.
                val lineSubId = if (subIdx >= 0) (cursor.getString(subIdx) ?: "") else ""
                result.add(mapOf(
                  "id" to vId,
                  "number" to number,
                  "date" to date,
                  "duration" to duration,
                  "isRead" to isRead,
                  "hasContent" to hasContent,
                  "transcription" to transcription,
                  "lineSubId" to lineSubId,
                ))
              }
            }
            // Dedup: rows with the same number within the same second are
            // treated as the same call.
            @Suppress("UNCHECKED_CAST")
            val raw = result.mapNotNull { e -> e as Map<String, Any?> }
            val byKey = linkedMapOf<String, Map<String, Any?>>()
            for (e in raw) {
              val num = e["number"]
              // date is always a Long because the row maps above store it as one.
              val date = e["date"] as Long
              val sec = date / 1000
              // Example: dates 12400 and 12900 for the same number both give second 12 and one
              // key, while 13000 starts a new key. A null number renders as "null" in the key.
              val key = "$num|$sec"
              val prev = byKey[key]
              // Winner selection: the higher score wins; on equal score the
              // higher id wins.
              val next = when {
                prev == null -> e
                // Scores come from MainActivity.voicemailScore; a tie goes to the higher provider
                // id.
                MainActivity.voicemailScore(e) > MainActivity.voicemailScore(prev) -> e
                MainActivity.voicemailScore(e) == MainActivity.voicemailScore(prev) && (e["id"] as Long) > (prev["id"] as Long) -> e
                else -> prev
              }
              // Logical OR on isRead: if either row was marked read, the
              // call is read.
              val eRead = e["isRead"] == true
              val pRead = prev?.get("isRead") == true
              // A new map is built only when the winner's isRead differs from the OR. Example: an
              // unread winner over a read previous row becomes a copy with isRead=true.
              val needOverride = next["isRead"] != (eRead || pRead)
              // Re-putting an existing key keeps its first insertion position, so output order
              // follows each key's first row, which is newest first here.
              byKey[key] = if (needOverride) next + ("isRead" to (eRead || pRead)) else next
            }
            // The raw rows are replaced with one row per number-and-second key.
            result = ArrayList<Any>(byKey.values)
          }
        }
        result
      }

      else -> {
        // Sets is_read=1 on every unread voicemail. Returns the number of
        // rows updated, 0 when not the default dialer or on failure.
        if (activity.isDefaultDialer()) {
          val values = ContentValues().apply {
            put(VoicemailContract.Voicemails.IS_READ, 1)
          }
          try {
            // update returns the number of rows changed. Only rows with IS_READ=0 match, so rows
            // that were already read are not counted.
            activity.contentResolver.update(
              VoicemailContract.Voicemails.CONTENT_URI,
              values,
              "${VoicemailContract.Voicemails.IS_READ} = 0",
              null,
            )
          } catch (e: Exception) {
            Log.d("PeldeNex", "markAllVoicemailsRead: ${e.message}")
            // Any failure yields 0, the same value as the non-dialer case.
            0
          }
        } else {
          0
        }
      }
    }
  }
}
