/*
 * Dispatches the call screen's taps by a numeric code to the CallActivity and CallManager. Most
 * handlers that touch a live call check the activity's preview flag first, so in preview they only
 * close the screen or do nothing. The reject-by-message path reads templates from shared
 * preferences, falls back to defaults, and hands the chosen item to CallNumberClickListener. The
 * video path starts a lone channel directly and hands a multi-channel choice to
 * DialogChoiceListener.
 */
package app.telephony

import android.app.AlertDialog
import android.content.Context
import android.telecom.VideoProfile
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.peldenex.peldenex_proto.CallActivity
import com.peldenex.peldenex_proto.R
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Click handlers for the call screen's buttons, chosen by [kind].
 */
class CallActivityClickListener(
    private val kind: Int, private val activity: CallActivity,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                activity.toggleAddCall()
            }
            1 -> {
                // Outside preview the primary call is rejected with no message; the screen closes
                // in both cases.
                if (!activity.preview) {
                    CallManager.getPrimaryCall()?.reject(false, null)
                }
                activity.finish()
            }
            2 -> {
                activity.toggleAddCall()
            }
            3 -> {
                val buf = activity.dialBuffer
                // An empty buffer is left as is, but the display is still refreshed from it.
                if (buf.isNotEmpty()) {
                    buf.deleteCharAt(buf.length - 1)
                }
                activity.findViewById<TextView?>(R.id.addCallDisplay)?.text = buf.toString()
            }
            4 -> {
                activity.placeCall(null)
            }
            5 -> {
                if (!activity.preview) {
                    val number = CallManager.getPrimaryNumber()
                    if (!number.isNullOrBlank()) {
                        // Templates are stored as a JSON array string under a key with the
                        // plugin's "flutter." prefix.
                        val prefs = activity.getSharedPreferences(
                            "FlutterSharedPreferences", Context.MODE_PRIVATE)
                        val raw = prefs.getString("flutter.reject_sms_templates", null)
                        // Defaults are used when the key is missing, the JSON fails to parse, or
                        // every entry is blank; for example ["  Busy ", ""] yields just "Busy".
                        val templates = if (raw == null) {
                            MissedCallNotifier.getRejectSmsDefaults(activity)
                        } else try {
                            val parsed = JSONArray(raw)
                            val list = ArrayList<String>(parsed.length())
                            for (t in 0 until parsed.length()) {
                                val s = parsed.optString(t).trim().toString()
                                if (s.isNotEmpty()) list.add(s)
                            }
                            list.ifEmpty { MissedCallNotifier.getRejectSmsDefaults(activity) }
                        } catch (_: Exception) {
                            MissedCallNotifier.getRejectSmsDefaults(activity)
                        }
                        // With no templates at all, no dialog opens and the call stays as it is.
                        if (templates.isNotEmpty()) {
                            // In "tu" mode, prepare every template not yet cached.
                            val tu = activity.contactInfo?.addressForm == "tu"
                            if (tu) {
                                for (t in templates) {
                                    if (!activity.cache.containsKey(t)) {
                                        // Each uncached template gets its own coroutine on the
                                        // activity's scope, so the dialog opens without waiting
                                        // for them.
                                        activity.scope.launch {
                                    CallManager.prewarmEs(t, activity, activity.cache) }
                                    }
                                }
                            }
                            AlertDialog.Builder(activity)
                                .setTitle(activity.getString(
                                    if (tu) R.string.reject_sms_dialog_title_tu
                                    else R.string.reject_sms_dialog_title))
                                .setItems(templates.toTypedArray<CharSequence>(),
                                    CallNumberClickListener(templates, tu, activity, number))
                                .setNegativeButton(activity.getString(R.string.action_cancel), null)
                                .show()
                        }
                    }
                }
            }
            6 -> {
                // Decline and remember the number so it can be called back.
                if (!activity.preview) {
                    val number = CallManager.getPrimaryNumber()
                    if (!number.isNullOrBlank()) {
                        val cn = activity.contactInfo
                        // An empty name is still written, so no name from an earlier callback is
                        // left beside the new number.
                        val cbName = if (cn != null && cn.identified) cn.name else ""
                        activity.getSharedPreferences("pending_actions", Context.MODE_PRIVATE)
                            .edit()
                            .putString("callback_number", number)
                            .putString("callback_name", cbName)
                            .apply()
                        // This runs only when a number was found; with a null or blank number the
                        // tap neither rejects nor closes.
                        CallManager.getPrimaryCall()?.reject(false, null)
                        activity.finish()
                    }
                }
            }
            7 -> {
                // Kinds 7 and 12 behave the same: hang up unless in preview, then close.
                if (!activity.preview) CallManager.hangUp()
                activity.finish()
            }
            8 -> {
                if (!activity.preview) {
                    // More than two audio routes: let the user pick one.
                    val routes = CallManager.getAudioRoutes(activity).size
                    if (routes > 2) activity.showAudioRoutePicker()
                    else CallManager.toggleSpeaker()
                }
            }
            9 -> {
                activity.startSignalListener()
            }
            10 -> {
                // One channel starts directly; several open a picker.
                val channels = activity.videoCandidates
                // An empty candidate list makes the tap do nothing.
                if (channels.isNotEmpty()) {
                    if (channels.size == 1) {
                        activity.confirmVideoCall(channels.first())
                    } else {
                        val builder = AlertDialog.Builder(activity)
                            .setTitle(activity.getString(R.string.call_video_choose_title))
                        // Labels keep the channels' order, so the index the dialog reports lines
                        // up with the list passed to DialogChoiceListener.
                        val labels = channels.map { it.label }
                        builder.setItems(labels.toTypedArray<CharSequence>(),
                                DialogChoiceListener(activity, channels, 0))
                            .setNegativeButton(activity.getString(R.string.action_cancel), null)
                            .show()
                    }
                }
            }
            11 -> {
                // In preview the answer button only closes the screen.
                if (activity.preview) {
                    activity.finish()
                } else {
                    CallManager.getPrimaryCall()?.answer(VideoProfile.STATE_AUDIO_ONLY)
                }
            }
            12 -> {
                if (!activity.preview) CallManager.hangUp()
                activity.finish()
            }
            else -> {
                // requireViewById throws if the layout has no view with this id.
                val note = activity.requireViewById<EditText>(R.id.callNoteInput)
                note.requestFocus()
                // The cursor moves to the end, so typing adds to the existing text.
                note.setSelection(note.text.length)
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as? InputMethodManager
                // If the input method service is not available, the field only takes focus.
                imm?.showSoftInput(note, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }
}
