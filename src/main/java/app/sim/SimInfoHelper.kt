/*
 * Reads the device's active SIM subscriptions into SimInfo records and offers static helpers
 * around them, along with small Android API wrappers for camera dynamic ranges, encoder profiles,
 * photo picker limits, Bundles and accessibility nodes. getActiveSims is the single SIM source:
 * findSimForHandle builds on it, getSimLabel and getSimInfoMaps build on those, and
 * buildSimLineBadge takes one of its records. The badge reads user settings from the app's
 * SharedPreferences. Most other helpers branch on SDK_INT and fall back to defaults below the
 * needed API level.
 */
package app.sim

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.media.EncoderProfiles
import android.os.Build
import android.os.Bundle
import android.os.ext.SdkExtensions
import android.provider.MediaStore
import android.telecom.PhoneAccountHandle
import android.telephony.TelephonyManager
import android.view.accessibility.AccessibilityNodeInfo
import app.camera.CameraCharacteristicsHolder
import app.camera.pipeline.Camera2Characteristics
import app.compat.DynamicRangesCompat
import app.dynamicrange.DynamicRangeProfilesImpl
import app.dynamicrange.DynamicRangesDefaults
import app.mail.DynamicRangeProfileType
import app.media.AudioProfileInfo
import app.media.EncoderProfilesInfo
import app.media.VideoProfileInfo
import app.picker.PickLimitConfig
import app.rangeprofiles.DynamicRangeProfileTable
import app.telephony.SimInfo
import app.telephony.SimLineBadge
import org.json.JSONObject

abstract class SimInfoHelper {

    companion object {

        @JvmStatic
        fun getActiveSims(context: Context): List<SimInfo> {
            // Without READ_PHONE_STATE the subscription list cannot be read, so the method returns
            // an empty list instead of throwing.
            val hasPhonePermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
            if (!hasPhonePermission) {
                return emptyList()
            }
            val subscriptionManager = context.getSystemService(android.telephony.SubscriptionManager::class.java)
                ?: return emptyList()

            // A SecurityException and a null list both end in an empty list, so callers only ever
            // see an empty result, never an error.
            val subscriptions = try {
                subscriptionManager.activeSubscriptionInfoList
            } catch (e: SecurityException) {
                null
            } ?: return emptyList()

            return subscriptions.map { sub ->
                var number = ""
                // From API 33 getPhoneNumber is tried first, and the per-record number is used
                // when that is blank or throws. For example, getPhoneNumber returning "" with
                // sub.number "555" gives "555". Any other exception leaves the number empty.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        try {
                            number = subscriptionManager.getPhoneNumber(sub.subscriptionId) ?: ""
                        } catch (e: SecurityException) {
                            number = ""
                        }
                    }
                    if (number.isBlank()) {
                        number = sub.number ?: ""
                    }
                } catch (e: Exception) {
                    number = ""
                }

                // Null strings are turned into "", so the string fields of each SimInfo built here
                // are never null.
                SimInfo(
                    iccId = sub.iccId ?: "",
                    subscriptionId = sub.subscriptionId,
                    slotIndex = sub.simSlotIndex,
                    carrierName = sub.carrierName?.toString() ?: "",
                    displayName = sub.displayName?.toString() ?: "",
                    number = number
                )
            }
        }

        @JvmStatic
        fun findSimForHandle(context: Context, handle: PhoneAccountHandle?): SimInfo? {
            // Queries the subscriptions afresh on every call; nothing is cached between calls.
            val sims = getActiveSims(context)
            if (sims.isEmpty()) return null
            // With exactly one SIM, that SIM is returned even when the handle is null or belongs
            // to another account.
            if (sims.size == 1) return sims[0]

            if (handle == null) return null

            // Try getting subscription ID from handle
            val subId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val telephonyManager = context.getSystemService(TelephonyManager::class.java)
                try {
                    val id = telephonyManager?.getSubscriptionId(handle)
                    // INVALID_SUBSCRIPTION_ID, a missing TelephonyManager and any exception all
                    // become null, which sends the lookup to the id comparison below.
                    if (id != null && id != android.telephony.SubscriptionManager.INVALID_SUBSCRIPTION_ID) id else null
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }

            if (subId != null) {
                // An id that matches no active SIM does not end the search; the id comparison
                // still runs.
                sims.find { it.subscriptionId == subId }?.let { return it }
            }

            // Fallback to ICCID check
            val handleId = handle.id
            // The handle id is compared both to the ICCID and to the decimal subscription id, so a
            // handle id "3" matches the SIM with subscriptionId 3. The first match in list order
            // wins.
            return sims.find { it.iccId == handleId || it.subscriptionId.toString() == handleId }
        }

        @JvmStatic
        fun getSimLabel(context: Context, handle: PhoneAccountHandle?): String {
            // Gives "" when no SIM is found, for example with no active SIMs, or with several SIMs
            // and a null handle.
            val sim = findSimForHandle(context, handle)
            return if (sim != null) {
                // The ICCID when known, else "sub" followed by the subscription id
                sim.iccId.ifEmpty { "sub${sim.subscriptionId}" }
            } else {
                ""
            }
        }

        @JvmStatic
        fun getSimInfoMaps(context: Context): ArrayList<Map<String, Any?>> {
            // Returns a new ArrayList holding one map per active SIM, in subscription order, using
            // the listed string keys.
            return getActiveSims(context).mapTo(ArrayList()) { sim ->
                mapOf(
                    "iccid" to sim.iccId,
                    "subscriptionId" to sim.subscriptionId,
                    "slotIndex" to sim.slotIndex,
                    "carrierName" to sim.carrierName,
                    "displayName" to sim.displayName,
                    "number" to sim.number
                )
            }
        }

        @JvmStatic
        fun hasCameraPermission(context: Context): Boolean {
            val pm = context.packageManager
            // Checks whether CAMERA appears among the permissions this package requests in its
            // manifest. An unknown package name yields false.
            try {
                val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pm.getPackageInfo(
                        context.packageName,
                        PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong())
                    )
                } else {
                    @Suppress("DEPRECATION")
                    pm.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                }
                val requestedPermissions = packageInfo.requestedPermissions!!
                return requestedPermissions.contains(Manifest.permission.CAMERA)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return false
            }
        }

        @JvmStatic
        fun buildSimLineBadge(context: Context, sim: SimInfo): SimLineBadge? {
            val iccId = sim.iccId
            val sharedPrefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            // The badge is on unless this flag has been stored as false.
            val enabled = sharedPrefs.getBoolean("flutter.sim_line_badge", true)
            if (!enabled) return null

            val hasTint = sharedPrefs.getBoolean("flutter.sim_line_tint", false)

            var simName = ""
            // These defaults stand when there is no config, no entry for this SIM, or the JSON
            // cannot be parsed.
            var color = 0xFF5B8CFF.toInt()
            var emoji = "📱"

            val configJson = sharedPrefs.getString("flutter.sim_line_config", null)
            if (configJson != null) {
                try {
                    val json = JSONObject(configJson)
                    // Uses the same key format as getSimLabel, so the config entries are keyed by
                    // that label string.
                    val key = if (iccId.isNotEmpty()) iccId else "sub${sim.subscriptionId}"
                    val config = json.optJSONObject(key)
                    if (config != null) {
                        // optString gives "" for a missing name, which lets the carrier and
                        // display name fallbacks below apply. Color and emoji keep their defaults
                        // when absent.
                        simName = config.optString("name")
                        color = config.optInt("color", color)
                        emoji = config.optString("emoji", emoji)
                    }
                } catch (_: Exception) {}
            }

            // Fallback to carrier name, then SIM display name
            if (simName.isBlank()) {
                simName = sim.carrierName ?: ""
            }
            if (simName.isBlank()) {
                simName = sim.displayName ?: ""
            }

            if (simName.isBlank()) return null // Don't show badge if no SIM identity is available.

            // An emoji plus a space go before the name only when the emoji is non-blank. For
            // example, {"name":"Work","emoji":""} gives "Work".
            val label = buildString {
                if (emoji.isNotBlank()) { append(emoji); append(" ") }
                append(simName)
            }

            return SimLineBadge(label, color, hasTint)
        }

        /**
         * Delegates to the class-typed Bundle lookup, which returns null for a missing key.
         */
        @JvmStatic
        fun <T> getParcelableCompat(bundle: Bundle, key: String, clazz: Class<T>): T? {
            return bundle.getParcelable(key, clazz)
        }

        @JvmStatic
        fun getParcelableArrayListCompat(key: String, bundle: Bundle): ArrayList<Bundle>? {
            return bundle.getParcelableArrayList(key, Bundle::class.java)
        }

        /**
         * Copies every audio and video profile field by field into the app's own info types,
         * keeping list order.
         */
        @JvmStatic
        fun toEncoderProfilesInfo(profiles: EncoderProfiles): EncoderProfilesInfo =
            EncoderProfilesInfo.create(
                profiles.defaultDurationSeconds,
                profiles.recommendedFileFormat,
                profiles.audioProfiles.map { p ->
                    AudioProfileInfo(
                        p.codec,
                        p.mediaType,
                        p.bitrate,
                        p.sampleRate,
                        p.channels,
                        p.profile
                    )
                },
                profiles.videoProfiles.map { p ->
                    VideoProfileInfo(
                        p.codec,
                        p.mediaType,
                        p.bitrate,
                        p.frameRate,
                        p.width,
                        p.height,
                        p.profile,
                        p.bitDepth,
                        p.chromaSubsampling,
                        p.hdrFormat
                    )
                }
            )

        @JvmStatic
        fun toDynamicRangeCompat(characteristics: CameraCharacteristicsHolder): DynamicRangesCompat {
            // Below API 33 the characteristics are never read, and the shared defaults are
            // returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                return DynamicRangesDefaults.DEFAULT
            }

            // A camera that reports no dynamic range profiles also gets the defaults.
            val profile = (characteristics as Camera2Characteristics).get(
                CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES
            ) ?: return DynamicRangesDefaults.DEFAULT

            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                DynamicRangesCompat(DynamicRangeProfilesImpl(profile), 24)
            } else {
                throw IllegalStateException(
                    "DynamicRangeProfiles can only be converted to DynamicRangesCompat " +
                    "on API ${Build.VERSION_CODES.TIRAMISU} or higher. " +
                    "is not supported on API ${Build.VERSION.SDK_INT} " +
                    "(requires API ${Build.VERSION_CODES.TIRAMISU})"
                )
            }
        }

        @JvmStatic
        fun getPickLimit(config: PickLimitConfig): Int {
            val requested = config.limit
            // The platform picker maximum is used on API 33 and up, or on API 30–32 when the R SDK
            // extension is at least 2. Otherwise there is no cap and the limit is Int.MAX_VALUE.
            val limit = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) < 2)) {
                Int.MAX_VALUE
            } else {
                MediaStore.getPickImagesMaxLimit()
            }
            // The smaller value wins, and a null request yields the limit. For example, with a
            // limit of 100, a request of 5 gives 5 and a request of 500 gives 100.
            return if (requested != null && requested.compareTo(limit) < 0) {
                // The request is below the limit, which is at most Int.MAX_VALUE, so toIntExact
                // can only throw for values under Int.MIN_VALUE.
                Math.toIntExact(requested)
            } else {
                limit
            }
        }

        @JvmStatic
        fun getPickImagesMaxLimit(): Int {
            // This is the same version test as in getPickLimit, with the branches swapped; keep
            // the two in step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2)) {
                return MediaStore.getPickImagesMaxLimit()
            } else {
                return Int.MAX_VALUE
            }
        }

        @JvmStatic
        fun getTenBitDynamicRangeType(characteristics: CameraCharacteristicsHolder): DynamicRangeProfileType? {
            // The recommended 10-bit profile comes back as a Long, or null when the camera reports
            // none.
            val value: Long? = (characteristics as Camera2Characteristics).get(
                CameraCharacteristics.REQUEST_RECOMMENDED_TEN_BIT_DYNAMIC_RANGE_PROFILE
            )
            // A profile value missing from the table gives null, as does a null value.
            return value?.let { DynamicRangeProfileTable.PROFILES[it] as DynamicRangeProfileType? }
        }

        @JvmStatic
        fun getNodeUniqueId(node: AccessibilityNodeInfo): String? {
            // May return null when the node has no unique id.
            return node.getUniqueId()
        }

        @JvmStatic
        fun isNodeTextSelectable(node: AccessibilityNodeInfo): Boolean {
            return node.isTextSelectable
        }
    }
}
