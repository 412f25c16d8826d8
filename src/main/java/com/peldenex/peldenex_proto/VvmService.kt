package com.peldenex.peldenex_proto

import android.telecom.PhoneAccountHandle
import android.telephony.TelephonyManager
import android.telephony.VisualVoicemailService
import android.telephony.VisualVoicemailSmsFilterSettings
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
    /**
     * Telephony hands the service only the SMS that match its filter: those to the port of the
     * carrier's visual voicemail config (port 0, the config's default, takes any port), with the
     * platform's default client prefix.
     */
    override fun onCellServiceConnected(task: VisualVoicemailTask, phoneAccountHandle: PhoneAccountHandle) {
        val sim = getSystemService(TelephonyManager::class.java)?.createForPhoneAccountHandle(phoneAccountHandle)
        val port = sim?.carrierConfig?.getInt("vvm_port_number_int") ?: 0
        sim?.setVisualVoicemailSmsFilterSettings(VisualVoicemailSmsFilterSettings.Builder()
            .setDestinationPort(port.takeIf { it > 0 } ?: VisualVoicemailSmsFilterSettings.DESTINATION_PORT_ANY).build())
        task.finish()
    }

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
