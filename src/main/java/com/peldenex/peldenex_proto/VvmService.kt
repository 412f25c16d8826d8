package com.peldenex.peldenex_proto

import android.telecom.PhoneAccountHandle
import android.telephony.VisualVoicemailService
import android.telephony.VisualVoicemailSms
import app.callutil.VoicemailHelper
import app.telephony.ImapCredentials
import app.telephony.VvmSyncTask
import java.util.Collections

/**
 * The carrier's visual voicemail: its STATUS SMS gives the IMAP account (kept for later syncs),
 * and each SMS syncs the mailbox into the phone's voicemails on a worker thread.
 */
class VvmService : VisualVoicemailService() {
    override fun onCellServiceConnected(task: VisualVoicemailTask, phoneAccountHandle: PhoneAccountHandle) = task.finish()

    override fun onSmsReceived(task: VisualVoicemailTask, sms: VisualVoicemailSms) {
        val fields = sms.fields
        val store = VoicemailHelper.encryptedPrefs(this, "vvm_account")
        if (fields.getString("srv") != null) {
            store.edit().putString("srv", fields.getString("srv")).putInt("ipt", fields.getString("ipt")?.toIntOrNull() ?: 993)
                .putString("u", fields.getString("u")).putString("pw", fields.getString("pw")).apply()
        }
        val server = store.getString("srv", null)
        if (server == null) {
            task.finish()
            return
        }
        val account = ImapCredentials(store.getInt("ipt", 993), server, store.getString("u", "") ?: "", store.getString("pw", "") ?: "")
        Thread(VvmSyncTask(applicationContext, sms.phoneAccountHandle, account.server, account.port, account.user,
            account.password, fields.getString("id") ?: "", task), "VvmSync").start()
    }

    override fun onSimRemoved(task: VisualVoicemailTask, phoneAccountHandle: PhoneAccountHandle) = task.finish()

    override fun onStopped(task: VisualVoicemailTask) {}

    companion object {
        /** The ids of the voicemails whose SMS has been synced. */
        @JvmField
        val syncedNumbers: MutableSet<String> = Collections.synchronizedSet(HashSet())
    }
}
