package com.peldenex.peldenex_proto

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.telephony.ReceiverFinishTask

/** The missed-call reminder's alarm: alerts again, off the main thread, for the missed calls not yet seen. */
class MissedReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Thread(ReceiverFinishTask(context.applicationContext, goAsync(), 0)).start()
    }
}
