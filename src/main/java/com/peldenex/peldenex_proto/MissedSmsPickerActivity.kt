package com.peldenex.peldenex_proto

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import app.telephony.MissedSmsCancelListener
import app.telephony.MissedSmsPickerClickListener
import app.telephony.SmsTemplates

/**
 * The missed-call notification's SMS action (extra `number`): a list of ready texts for the caller;
 * the chosen one opens in the SMS app, and cancelling closes the picker.
 */
class MissedSmsPickerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val number = intent.getStringExtra("number")
        if (number.isNullOrBlank()) return finish()
        val messages = SmsTemplates.buildMessages(this, number)
        AlertDialog.Builder(this)
            .setItems(messages.toTypedArray<CharSequence>(), MissedSmsPickerClickListener(messages, this, number))
            .setOnCancelListener(MissedSmsCancelListener(this))
            .show()
    }
}
