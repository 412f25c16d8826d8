package com.peldenex.peldenex_proto

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.telecom.Call
import android.telecom.TelecomManager
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import android.view.GestureDetector
import android.view.View
import android.view.WindowInsets
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.callutil.VoicemailHelper
import app.camera.pipeline.DeferredProvider
import app.task.ReceiverTask
import app.task.TargetTask
import app.telephony.CallActionListener
import app.telephony.CallActivityClickListener
import app.telephony.CallGestureListener
import app.telephony.CallInfo
import app.telephony.CallLongClickHandler
import app.telephony.CallManager
import app.telephony.CallOption
import app.telephony.CallPhoneSignalListener
import app.telephony.CallSignalTelephonyCallback
import app.telephony.CallWindowInsetsListener
import app.telephony.ContactMatcher
import app.telephony.DialogChoiceListener
import app.telephony.DialpadKeyHandler
import app.telephony.GestureTouchListener
import app.telephony.InputWatcher
import app.telephony.ViewAnimationRunnable
import call.ui.CallTaskRunnable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref

/**
 * The in-call screen, opened by the in-call service for every call (extra "number") and by the
 * call notification. "preview" shows the screen without a call.
 */
class CallActivity : Activity() {
    @JvmField
    var preview = false

    @JvmField
    val dialBuffer = StringBuilder()

    @JvmField
    var contactInfo: CallInfo? = null

    /** Templates already turned to the "tu" form, by template. */
    @JvmField
    val cache: MutableMap<String, String> = ConcurrentHashMap()

    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @JvmField
    var videoCandidates: List<CallOption> = emptyList()

    @JvmField
    var dtmfOpen = false

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    var currentNumber: String? = null

    private val callListener = DeferredProvider(this, 6)
    private val timer = TargetTask(this, 12)
    private var signalCallback: Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setShowWhenLocked(true)
        setTurnScreenOn(true)
        setContentView(R.layout.call_activity)
        preview = intent.getBooleanExtra("preview", false)
        requireViewById<View>(R.id.callRoot).setOnApplyWindowInsetsListener(CallWindowInsetsListener(this))

        click(R.id.btnAddCall, CallActivityClickListener(0, this))
        click(R.id.btnDecline, CallActivityClickListener(1, this))
        click(R.id.btnAddCallClose, CallActivityClickListener(2, this))
        click(R.id.btnAddCallBackspace, CallActivityClickListener(3, this))
        click(R.id.btnAddCallDial, CallActivityClickListener(4, this))
        click(R.id.btnDeclineSms, CallActivityClickListener(5, this))
        click(R.id.btnDeclineLater, CallActivityClickListener(6, this))
        click(R.id.btnHangup, CallActivityClickListener(7, this))
        click(R.id.btnSpeaker, CallActivityClickListener(8, this))
        click(R.id.signalView, CallActivityClickListener(9, this))
        click(R.id.btnVideo, CallActivityClickListener(10, this))
        click(R.id.btnAnswer, CallActivityClickListener(11, this))
        click(R.id.btnNote, CallActivityClickListener(13, this))
        click(R.id.btnHold, CallActionListener(0))
        click(R.id.btnMerge, CallActionListener(1))
        click(R.id.btnMute, CallActionListener(2))
        click(R.id.btnWaitingAnswer, CallActionListener(3))
        click(R.id.btnWaitingSwap, CallActionListener(4))
        click(R.id.btnWaitingReject, CallActionListener(5))
        click(R.id.btnDtmf) { toggleDtmf() }
        requireViewById<View>(R.id.btnSpeaker).setOnLongClickListener(CallLongClickHandler(this, 0))
        requireViewById<View>(R.id.dtmfDisplay).setOnLongClickListener(CallLongClickHandler(requireViewById<View>(R.id.dtmfPanel), 2))
        requireViewById<EditText>(R.id.callNoteInput).addTextChangedListener(InputWatcher(this, 0))
        requireViewById<EditText>(R.id.addCallSearch).addTextChangedListener(InputWatcher(this, 1))
        requireViewById<View>(R.id.dtmfPanel).setOnTouchListener(GestureTouchListener(GestureDetector(this, CallGestureListener(this))))
        keypad(R.id.dtmfKeys, DialpadKeyHandler(this, 0), null)
        keypad(R.id.addCallKeys, DialpadKeyHandler(this, 1), DialpadKeyHandler(this, 2))

        CallManager.listeners.add(callListener)
        mainHandler.post(timer)
        showCaller(intent.getStringExtra("number") ?: CallManager.getPrimaryNumber())
        refreshControls()
    }

    /** The screen is singleTop: each new call starts it again, and it shows the primary call's caller. */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        refreshControls()
    }

    /** Names the caller of [number] and loads their details, unless that caller is shown already. */
    private fun showCaller(number: String) {
        if (number == currentNumber) return
        currentNumber = number
        contactInfo = null
        videoCandidates = emptyList()
        requireViewById<TextView>(R.id.callerName).text = number
        requireViewById<TextView>(R.id.callerInfo).text = ""
        show(R.id.lastSmsPreview, false)
        show(R.id.lastTouch, false)
        loadCallerDetails(number)
    }

    private fun click(id: Int, listener: View.OnClickListener) = requireViewById<View>(id).setOnClickListener(listener)

    private fun keypad(id: Int, onKey: (Char) -> Any?, onLongKey: ((Char) -> Any?)?) {
        val grid = requireViewById<GridLayout>(id)
        for (key in "123456789*0#") {
            val button = Button(this)
            button.text = key.toString()
            button.setOnClickListener { onKey(key) }
            if (onLongKey != null) button.setOnLongClickListener { onLongKey(key) == true }
            grid.addView(button)
        }
    }

    /** The caller's card, the video-call candidates and the last SMS, read off the main thread. */
    private fun loadCallerDetails(number: String) {
        if (number.isBlank()) return
        Thread {
            val info = VoicemailHelper.lookupContactCard(this, number)
            runOnUiThread {
                if (number != currentNumber) return@runOnUiThread
                contactInfo = info
                if (info.name.isNotBlank()) requireViewById<TextView>(R.id.callerName).text = info.name
                requireViewById<TextView>(R.id.callerInfo).text = listOf(info.company, info.tagsLabel).filter { it.isNotBlank() }.joinToString(" · ")
            }
            val candidates = try {
                ContactMatcher.findCallOptions(this, number)
            } catch (e: Exception) {
                emptyList()
            }
            runOnUiThread(ReceiverTask(this, candidates, number, 5))
            CallTaskRunnable(this, number, requireViewById<TextView>(R.id.lastSmsPreview), info,
                Ref.LongRef().apply { element = info.lastCallAt }, requireViewById<TextView>(R.id.lastTouch), 1).run()
        }.start()
    }

    /** Shows the controls for the calls' state; closes the screen when no call is left. */
    fun refreshControls() {
        if (isFinishing || isDestroyed) return
        val primary = CallManager.getPrimaryCall()
        if (primary == null && !preview) {
            finish()
            return
        }
        CallManager.getPrimaryNumber().takeIf { it.isNotBlank() }?.let { showCaller(it) }
        val ringing = primary?.state == Call.STATE_RINGING
        show(R.id.incomingControls, ringing)
        show(R.id.activeControls, !ringing)
        show(R.id.btnHangup, !ringing)
        show(R.id.waitingControls, CallManager.getOtherRingingCall() != null)
        show(R.id.btnVideo, videoCandidates.isNotEmpty())
        val status: Int = when {
            CallManager.hasConference() -> R.string.call_status_conference
            CallManager.getOtherRingingCall() != null -> R.string.call_status_second_incoming
            ringing -> R.string.call_status_incoming
            primary?.state == Call.STATE_DIALING || primary?.state == Call.STATE_CONNECTING -> R.string.call_status_dialing
            primary?.state == Call.STATE_HOLDING -> R.string.call_status_holding
            CallManager.getHeldCall() != null -> R.string.call_status_one_held
            primary?.state == Call.STATE_ACTIVE -> R.string.call_status_active
            else -> R.string.call_status_default
        }
        requireViewById<TextView>(R.id.callStatus).setText(status)
        requireViewById<View>(R.id.btnMute).isSelected = CallManager.muted
        requireViewById<View>(R.id.btnSpeaker).isSelected = CallManager.speakerOn
    }

    private fun show(id: Int, visible: Boolean) {
        requireViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Opens or closes the add-call panel with an empty dial buffer. */
    fun toggleAddCall() {
        val panel = requireViewById<View>(R.id.addCallPanel)
        dialBuffer.setLength(0)
        requireViewById<TextView>(R.id.addCallDisplay).text = ""
        if (panel.visibility == View.VISIBLE) {
            ViewAnimationRunnable(panel, 1).run()
        } else {
            panel.visibility = View.VISIBLE
            panel.post(ViewAnimationRunnable(panel, 0))
        }
    }

    fun toggleDtmf() {
        val panel = requireViewById<View>(R.id.dtmfPanel)
        dtmfOpen = !dtmfOpen
        if (dtmfOpen) {
            panel.visibility = View.VISIBLE
            panel.post(ViewAnimationRunnable(panel, 0))
        } else {
            ViewAnimationRunnable(panel, 1).run()
        }
    }

    /** Places a new call to the number, or to the dial buffer when null. */
    fun placeCall(number: String?) {
        val target = (number ?: dialBuffer.toString()).trim()
        if (target.isEmpty()) return
        try {
            getSystemService(TelecomManager::class.java)?.placeCall(Uri.fromParts("tel", target, null), Bundle())
        } catch (e: SecurityException) {
            android.util.Log.w("CallActivity", "placeCall", e)
        }
        if (requireViewById<View>(R.id.addCallPanel).visibility == View.VISIBLE) toggleAddCall()
    }

    /** Lists up to five contacts whose name or number matches, each one a tap to call. */
    fun updateAddCallResults(query: String) {
        val results = requireViewById<LinearLayout>(R.id.addCallResults)
        results.removeAllViews()
        if (query.isBlank()) return
        try {
            contentResolver.query(
                Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(query)),
                arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                null, null, null
            )?.use { c ->
                while (c.moveToNext() && results.childCount < 5) {
                    val name = c.getString(0) ?: ""
                    val phone = c.getString(1) ?: continue
                    val row = TextView(this)
                    row.text = "$name  $phone"
                    row.setTextColor(0xFFFFFFFF.toInt())
                    row.setPadding(8, 16, 8, 16)
                    row.setOnClickListener { placeCall(phone) }
                    results.addView(row)
                }
            }
        } catch (e: SecurityException) {
            android.util.Log.w("CallActivity", "contacts", e)
        }
    }

    /** Lets the user pick the audio route among those the call offers. */
    fun showAudioRoutePicker() {
        val routes = CallManager.getAudioRoutes(this)
        if (routes.isEmpty()) return
        val checked = routes.indexOfFirst { it.selected }
        AlertDialog.Builder(this)
            .setSingleChoiceItems(routes.map { it.label }.toTypedArray<CharSequence>(), checked) { dialog, which ->
                routes[which].listener.invoke()
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.action_cancel), null)
            .show()
    }

    /** Starts following the signal strength shown in the corner. */
    fun startSignalListener() {
        if (signalCallback != null) return
        val telephony = getSystemService(TelephonyManager::class.java) ?: return
        try {
            if (Build.VERSION.SDK_INT >= 31) {
                val callback = CallSignalTelephonyCallback(this)
                telephony.registerTelephonyCallback(mainExecutor, callback)
                signalCallback = callback
            } else {
                val listener = CallPhoneSignalListener(this)
                @Suppress("DEPRECATION")
                telephony.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
                signalCallback = listener
            }
        } catch (e: SecurityException) {
            android.util.Log.w("CallActivity", "signal", e)
        }
    }

    /** Asks before handing the call over to a video app. */
    fun confirmVideoCall(option: CallOption) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.call_video_choose_title))
            .setMessage(option.label)
            .setPositiveButton(android.R.string.ok, DialogChoiceListener(this, option, 1))
            .setNegativeButton(getString(R.string.action_cancel), null)
            .show()
    }

    override fun onDestroy() {
        CallManager.listeners.remove(callListener)
        mainHandler.removeCallbacksAndMessages(null)
        scope.cancel()
        val telephony = getSystemService(TelephonyManager::class.java)
        when (val callback = signalCallback) {
            is CallSignalTelephonyCallback -> telephony?.unregisterTelephonyCallback(callback)
            is CallPhoneSignalListener -> telephony?.listen(callback, PhoneStateListener.LISTEN_NONE)
        }
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun updateSignal(activity: CallActivity, signal: SignalStrength) {
            val level = signal.level.coerceIn(0, 4)
            activity.requireViewById<TextView>(R.id.signalView).text = "▂▄▆█".take(level).padEnd(4, '·')
        }

        @JvmStatic
        fun applyInsets(activity: CallActivity, view: View, insets: WindowInsets): WindowInsets {
            val bars = insets.getInsets(WindowInsets.Type.systemBars())
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            return insets
        }
    }
}
