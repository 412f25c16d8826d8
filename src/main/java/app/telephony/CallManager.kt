package app.telephony

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.telecom.Call
import android.telecom.CallAudioState
import android.telecom.CallEndpoint
import android.telecom.InCallService
import com.peldenex.peldenex_proto.InCallServiceImpl
import com.peldenex.peldenex_proto.R
import java.util.Locale
import java.util.concurrent.Executor

/**
 * Process-wide call state shared by the in-call service and the UI. Listeners are run after
 * endpoint changes.
 */
object CallManager {

    /**
     * Insertion order is kept, so lastOrNull in getPrimaryCall picks the most recently added
     * matching call.
     */
    @JvmField
    val calls = LinkedHashMap<Call, CallRecord>()
    var endpoints: List<CallEndpoint> = emptyList()
    var currentEndpoint: CallEndpoint? = null
    val callsCache = HashMap<Call, Call.Callback>();

    var audioState: CallAudioState? = null   // API  < 34
    var languageTag: String? = null
    var speakerOn = false
    var muted = false

    // слушатели
    val listeners = mutableSetOf<() -> Any?>()
    @JvmField
    var service: InCallServiceImpl? = null

    /** The bluetooth device of the last call's audio, for the post-call voice note. */
    var bluetoothAddress: String? = null
    /* ---------------- helpers ---------------- */

    @JvmName("updateCurrentEndpoint")
    fun setCurrentEndpoint(ep: CallEndpoint) {
        currentEndpoint = ep
        speakerOn = ep.endpointType == CallEndpoint.TYPE_SPEAKER
        runListeners()
    }

    /**
     * Only top-level calls; the legs of a conference are excluded.
     */
    fun getCallList(): ArrayList<Call> = ArrayList(calls.keys.filter { it.parent == null })

    // 1️⃣ если уже есть конференция — показываем её
    @JvmStatic
    fun getPrimaryCall(): Call? {
        val calls = CallManager.getCallList()
        return calls.firstOrNull { it.children.isNotEmpty() }
            ?: calls.lastOrNull { it.state == Call.STATE_DIALING || it.state == Call.STATE_ACTIVE || it.state == Call.STATE_CONNECTING }
            ?: calls.firstOrNull { it.state == Call.STATE_RINGING }
            ?: calls.firstOrNull { it.state == Call.STATE_HOLDING }
            ?: calls.lastOrNull()
    }

    @JvmStatic
    fun hangUp() {
        getPrimaryCall()?.disconnect()
    }

    @JvmStatic
    fun getHeldCall(): Call? {
        val primary = getPrimaryCall()
        return getCallList().firstOrNull { it != primary && it.state == Call.STATE_HOLDING }
    }

    @JvmStatic
    fun getOtherRingingCall(): Call? {
        val primary = getPrimaryCall()
        // No second ringing call is reported when there is no primary call, or when the primary
        // call is the ringing one.
        if (primary == null || primary.state == Call.STATE_RINGING) return null // основной уже входящий
        return getCallList().firstOrNull { it != primary && it.state == Call.STATE_RINGING }
    }


    @JvmStatic
    fun hasConference(): Boolean = getPrimaryCall()?.children?.isNotEmpty() == true

    fun requestEndpoint(service: InCallService, endpoint: CallEndpoint, context: Context) {
        runCatching {
            // Failures of the endpoint request are swallowed.
            service.requestCallEndpointChange(endpoint, context.mainExecutor, VoidOutcomeReceiver())
        }
    }

    /* ---------- список опций ---------- */

    fun addRouteOption(
        mask: Int, list: ArrayList<PendingCallInfo>,
        state: CallAudioState, route: Int, label: String,
    ) {
        if ((mask and route) != 0)
            list += PendingCallInfo(label, state.route == route, AudioRouteAction(route))
    }

    fun getAudioRoutes(context: Context): List<PendingCallInfo> {
        val svc = service ?: return emptyList()

        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val tag = prefs.getString("flutter.app_locale", null)

        // A blank or missing stored locale leaves the context's own locale in use.
        val custom = tag?.takeUnless { it.isBlank() }?.let { Locale(it) }

        val activityCtx = custom?.let {
            val cfg = Configuration(context.resources.configuration).also { c -> c.setLocale(it) }
            context.createConfigurationContext(cfg)
        } ?: context

        /* ---------- API ≥ 34 ---------- */
        if (Build.VERSION.SDK_INT >= 34) {
            // The selected flag compares endpoint identifiers, not object identity.
            val activeId = currentEndpoint?.identifier
            return endpoints.map { ep ->
                PendingCallInfo(
                    when (ep.endpointType) {
                        CallEndpoint.TYPE_EARPIECE -> activityCtx.getString(R.string.audio_earpiece)
                        CallEndpoint.TYPE_WIRED_HEADSET -> activityCtx.getString(R.string.audio_wired)
                        CallEndpoint.TYPE_SPEAKER -> activityCtx.getString(R.string.audio_speaker)
                        else -> ep.endpointName.toString()
                    },
                    ep.identifier == activeId,
                    CallServiceAction(0, svc, ep, context)
                )
            }
        }

        /* ---------- API < 34 ---------- */
        val st = audioState ?: return emptyList()
        val list = ArrayList<PendingCallInfo>()
        val mask = st.supportedRouteMask

        if ((mask and CallAudioState.ROUTE_BLUETOOTH) != 0) {
            st.supportedBluetoothDevices.forEach { dev ->
                list += PendingCallInfo(
                    try {
                        // From API 31 the device name needs BLUETOOTH_CONNECT; otherwise, or on a
                        // SecurityException, the address is shown.
                        if (Build.VERSION.SDK_INT < 31 || context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) dev.name ?: dev.address
                        else dev.address
                    } catch (e: SecurityException) {
                        dev.address
                    },
                    st.route == CallAudioState.ROUTE_BLUETOOTH
                            && dev.address == st.activeBluetoothDevice?.address,
                    { svc.requestBluetoothAudio(dev) }
                )
            }
        }

        addRouteOption(mask, list, st, CallAudioState.ROUTE_WIRED_HEADSET, activityCtx.getString(R.string.audio_wired))
        addRouteOption(mask, list, st, CallAudioState.ROUTE_EARPIECE, activityCtx.getString(R.string.audio_earpiece))
        addRouteOption(mask, list, st, CallAudioState.ROUTE_SPEAKER, activityCtx.getString(R.string.audio_speaker))
        return list
    }

    @JvmStatic
    fun getPrimaryNumber(): String {
        return getPrimaryCall()?.details?.handle?.schemeSpecificPart ?: ""
    }

    fun currentCallState(): Int = getPrimaryState()

    /** Prepares the "tu" form of an SMS template for the reject-with-message dialog. */
    suspend fun prewarmEs(template: String, context: Context, cache: MutableMap<String, String>) {
        cache[template] = MissedCallNotifier.rewriteToFamiliar(template)
    }

    /** Routes the call's audio to the speaker (not a toggle). */
    fun switchToSpeaker() {
        val svc = service ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            endpoints.firstOrNull { it.endpointType == CallEndpoint.TYPE_SPEAKER }?.let {
                runCatching { svc.requestCallEndpointChange(it, Executor { r -> r.run() }, VoidOutcomeReceiver()) }
            }
        } else {
            svc.setAudioRoute(CallAudioState.ROUTE_SPEAKER)
        }
    }

    @JvmStatic
    fun getPrimaryState(): Int {
        // With no call present this reports STATE_DISCONNECTED.
        return getPrimaryCall()?.state ?: Call.STATE_DISCONNECTED;
    }

    @JvmStatic
    fun findRingingCall(): Call? {
        // Searches every call, including conference legs, unlike getCallList.
        return calls.keys.firstOrNull { it.state == Call.STATE_RINGING }
    }

    fun toggleSpeaker() {
        service?.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                /* API  ≥ 34 */
                val targetType = if (speakerOn) CallEndpoint.TYPE_EARPIECE
                else CallEndpoint.TYPE_SPEAKER
                // Only the first endpoint of the target type is requested.
                endpoints.firstNotNullOfOrNull { ep ->
                    if (ep.endpointType == targetType) {
                        runCatching {
                            // The executor runs the result callback on the thread that delivers
                            // it.
                            requestCallEndpointChange(
                                ep, Executor { it.run() }, VoidOutcomeReceiver()
                            )
                        }
                        ep
                    } else null
                }
            } else {
                /* API  < 34 */
                val newRoute = if (speakerOn) CallAudioState.ROUTE_EARPIECE
                else CallAudioState.ROUTE_SPEAKER
                setAudioRoute(newRoute)
            }
        }
    }

    /**
     * Iterates over a copy, so a listener may add or remove listeners while they run.
     */
    @JvmStatic
    fun runListeners() = listeners.toList().forEach { it.invoke() }
}
