/*
 * Grants READ_SMS and serves a one-row cursor from the SMS content URI, so code reading messages
 * finds one message with the given address, body and type and the fixed date 1000.
 */
package com.peldenex.peldenex_proto

import android.content.Context
import android.provider.Telephony
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor

/** The phone's SMS store for tests: one message, readable by the app. */
fun givenSms(context: Context, address: String, body: String, type: Int) {
    // The cast is needed because permissions are granted through the Application shadow.
    shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.READ_SMS)
    val sms = RoboCursor()
    sms.setColumnNames(listOf(Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE, Telephony.Sms.TYPE))
    // Columns follow the names set above: address, body, date, type.
    sms.setResults(arrayOf(arrayOf<Any>(address, body, 1000L, type)))
    shadowOf(context.contentResolver).setCursor(Telephony.Sms.CONTENT_URI, sms)
}
