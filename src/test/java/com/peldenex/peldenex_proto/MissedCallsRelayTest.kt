/*
 * Robolectric test of the app's receiver for telecom's missed-calls broadcast. relay sends the
 * broadcast with or without a count and idles the main looper to deliver it, and the test checks
 * that only a count of zero removes the notification MissedCallNotifier posted.
 */
package com.peldenex.peldenex_proto

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import app.telephony.MissedCallNotifier
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MissedCallsRelayTest {
    private val context = RuntimeEnvironment.getApplication()
    private val notifications = context.getSystemService(NotificationManager::class.java)

    private fun relay(count: Int?) {
        val intent = Intent("android.telecom.action.SHOW_MISSED_CALLS_NOTIFICATION")
        // With a null count the extra is left out, covering a broadcast that carries no count.
        if (count != null) intent.putExtra("android.telecom.extra.NOTIFICATION_COUNT", count)
        context.sendBroadcast(intent)
        // Broadcasts are delivered on the main looper; idling runs the receiver before the check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aZeroCountFromTelecomClearsTheMissedCallNotifications() {
        MissedCallNotifier.notifyMissedCall(context, "+33 6 12 34 56 78")
        assertEquals(1, shadowOf(notifications).allNotifications.size)
        // A non-zero count and a missing count both leave the notification in place.
        relay(2)
        relay(null)
        assertEquals(1, shadowOf(notifications).allNotifications.size)
        // Zero clears it: 1 notification before, 0 after.
        relay(0)
        assertEquals(0, shadowOf(notifications).allNotifications.size)
    }
}
