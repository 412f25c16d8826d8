/*
 * Runs one of four small jobs picked by the switch value, holding its inputs in six untyped fields
 * that each branch casts back to the types it needs. Branch 0 encodes image bytes as a PNG file,
 * puts a content URI for it on the clipboard and reports the result through a callback. Branch 1
 * fetches a message map for a phone number and, if it finds one, posts a new instance with switch
 * 2 to the activity's UI thread. Branch 2 fills two text views from that map; any other value
 * forwards the fields to an event dispatcher.
 */
package call.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.media.a_2
import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import app.camera.pipeline.EventDispatcher
import app.channel.ResultCallback
import app.message.MessageRecord
import app.request.RequestHolder
import app.telephony.CallInfo
import com.peldenex.peldenex_proto.CallActivity
import com.peldenex.peldenex_proto.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

/**
 * Callers must fill the six fields in the order the chosen branch casts them, or the cast throws
 * ClassCastException.
 */
class CallTaskRunnable(
    val `$this$runOnUiThread`: Any?,
    val `$payload`: Any?,
    val `$status`: Any?,
    val `$activeCall`: Any?,
    val `$outcomeJson`: Any?,
    val `$nextPanel`: Any?,
    val `switch`: Int,
) : Runnable {
    override fun run() {
        when (this.`switch`) {
            // Writes the image bytes as PNG to a file and puts its content URI on the clipboard
            0 -> {
                val bytes = this.`$this$runOnUiThread` as ByteArray
                val file = this.`$payload` as File
                val callContext = this.`$status` as CallContext
                val resolver = this.`$activeCall` as ContentResolver
                val clipboard = this.`$outcomeJson` as ClipboardManager
                val result = this.`$nextPanel` as ResultCallback
                try {
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    val stream = ByteArrayOutputStream()
                    // The whole image is encoded in memory first; if decoding returned null, this
                    // call throws and the catch below reports it through the callback.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    // The use block closes the file even when the write fails.
                    FileOutputStream(file).use { stream.writeTo(it) }
                    val context = callContext.context
                    clipboard.setPrimaryClip(
                        ClipData.newUri(
                            resolver, "image.png",
                            FileProvider.getUriForFile(context, callContext.context.packageName + ".provider", file)
                        )
                    )
                    // Success is reported only after the clip is set, so a failure at any earlier
                    // step gives exactly one error result.
                    result.success(null)
                } catch (e: Exception) {
                    result.error("Error", "Failed to write image", e.message)
                }
            }
            // Looks up the latest message for the number and shows it on the UI thread
            1 -> {
                val activity = this.`$this$runOnUiThread` as CallActivity
                val number = this.`$payload` as String
                val status = this.`$status` as TextView
                val callInfo = this.`$activeCall` as CallInfo
                val lastTouch = this.`$outcomeJson` as Ref.LongRef
                val nextPanel = this.`$nextPanel` as TextView
                var lastMessage: Map<*, *>? = null
                try {
                    // Only the first element is used; an empty result gives null, and a non-map
                    // element fails the cast, which the catch swallows.
                    lastMessage = a_2.z(activity, listOf(number), 1).firstOrNull() as Map<*, *>?
                } catch (e: Exception) {
                    // A failed lookup leaves the preview hidden
                }
                if (lastMessage != null) {
                    // The views are not touched here; branch 2 runs on the UI thread with the same
                    // views and last-touch holder.
                    activity.runOnUiThread(
                        CallTaskRunnable(activity, lastMessage, status, callInfo, lastTouch, nextPanel, 2)
                    )
                }
            }
            // Shows the message preview and, when newer, the last touch time
            2 -> {
                val activity = this.`$this$runOnUiThread` as CallActivity
                val message = this.`$payload` as Map<*, *>
                val status = this.`$status` as TextView
                val callInfo = this.`$activeCall` as CallInfo
                val lastTouch = this.`$outcomeJson` as Ref.LongRef
                val nextPanel = this.`$nextPanel` as TextView
                // The posted job may run after the activity has closed, so it does nothing then.
                if (!activity.isDestroyed && !activity.isFinishing) {
                    // Only a value exactly equal to true picks the incoming arrow; a missing body
                    // is printed as "null".
                    status.text = "\ud83d\udcac " + (if (message["incoming"] == true) "\u2199" else "\u2197") +
                        " \u00ab " + message["body"] + " \u00bb"
                    status.visibility = View.VISIBLE
                    val date = message["date"]
                    // A missing or non-Long date becomes 0, which fails the next check whenever
                    // the last-touch value is 0 or more. With lastTouch 1000 and date 5000 the
                    // panel is shown.
                    val timestamp = if (date is Long) date else 0L
                    if (callInfo.showLastTouch && timestamp > lastTouch.element) {
                        nextPanel.text = activity.getString(
                            R.string.last_touch_at,
                            DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), 60000L)
                                .toString(),
                            activity.getString(R.string.touch_kind_sms)
                        )
                        // The panel is only ever shown here, never hidden, so its earlier state
                        // stays when the check fails.
                        nextPanel.visibility = View.VISIBLE
                    }
                }
            }
            else -> {
                (this.`$this$runOnUiThread` as EventDispatcher).dispatch(
                    this.`$payload` as MessageRecord,
                    this.`$status` as MessageRecord,
                    this.`$activeCall` as RequestHolder,
                    this.`$outcomeJson` as RequestHolder,
                    this.`$nextPanel` as Map.Entry<*, *>
                )
            }
        }
    }
}
