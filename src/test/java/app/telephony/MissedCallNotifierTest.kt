package app.telephony

import android.app.AlarmManager
import android.app.NotificationManager
import android.os.Looper
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MissedCallNotifierTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun callsAreQueuedInOrderWithTheirFlags() {
        MissedCallNotifier.queueCall(context, "0612345678", true, true, 95, "sub1")
        MissedCallNotifier.queueCallWithBlock(context, "0700000000", true, false, 0, true, "sub2")
        val queue = JSONArray(MissedCallNotifier.prefs(context).getString("queue", "[]"))
        assertEquals(2, queue.length())
        val first = queue.getJSONObject(0)
        assertEquals("0612345678", first.getString("number"))
        assertEquals(95, first.getInt("duration"))
        assertEquals(false, first.getBoolean("blocked"))
        assertEquals(true, queue.getJSONObject(1).getBoolean("blocked"))
        assertEquals("sub2", queue.getJSONObject(1).getString("simKey"))
    }

    @Test
    fun missedCallsOfOneNumberShareANotificationUntilCleared() {
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        MissedCallNotifier.notifyMissedCall(context, "+33612345678")
        MissedCallNotifier.notifyMissedCall(context, "06 12 34 56 78")
        assertEquals(1, notifications.allNotifications.size)
        assertEquals("2 missed calls", notifications.allNotifications[0].extras.getString("android.text"))
        MissedCallNotifier.clearMissedCall(context, "0612345678")
        assertEquals(0, notifications.allNotifications.size)
    }

    @Test
    fun theReminderAlarmAlertsAgainUntilTheMissedCallIsCleared() {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        MissedCallNotifier.notifyMissedCall(context, "+33612345678")
        manager.cancelAll()
        alarms.peekNextScheduledAlarm()!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        val until = System.currentTimeMillis() + 5000
        while (shadowOf(manager).allNotifications.isEmpty() && System.currentTimeMillis() < until) Thread.sleep(20)
        assertEquals(1, shadowOf(manager).allNotifications.size)
        MissedCallNotifier.clearMissedCall(context, "+33612345678")
        assertNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun familiarFormRewritesVousToTu() {
        assertEquals("Je ne peux pas répondre, je te rappelle.",
            MissedCallNotifier.toFamiliarForm("Je ne peux pas répondre, je vous rappelle."))
        assertEquals("Tu peux m'envoyer ton adresse et tes horaires ?",
            MissedCallNotifier.toFamiliarForm("Vous pouvez m'envoyer votre adresse et vos horaires ?"))
    }
}
