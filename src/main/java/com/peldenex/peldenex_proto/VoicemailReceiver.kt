package com.peldenex.peldenex_proto

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.telephony.ReceiverFinishTask

/** A new voicemail: refreshes the voicemail notification off the main thread. */
class VoicemailReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Thread(ReceiverFinishTask(context.applicationContext, goAsync(), 1)).start()
    }
}
