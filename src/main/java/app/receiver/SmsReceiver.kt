/*
 * A broadcast receiver that takes the message text from an SMS Retriever broadcast and passes it
 * to the callback. A broadcast without that extra is ignored, and the callback is then not called.
 */
package app.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.telephony.MainActivityCallback

/**
 * Receives the SMS Retriever broadcast that SqlOperation.startSmsRetriever registers, and hands
 * the retrieved message text to the callback.
 */
class SmsReceiver(context: Context, private val callback: MainActivityCallback) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val message = intent.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE") ?: return
        callback.invoke(message)
    }
}
