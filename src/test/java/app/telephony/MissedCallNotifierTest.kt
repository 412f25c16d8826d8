/*
 * Robolectric tests of the missed-call path. Calls are queued as JSON in the notifier's
 * preferences, and each caller gets one notification whatever the format of the number. A reminder
 * alarm re-posts the notification until it is cleared, and an SMS action opens a picker of texts.
 * The last test covers the rules that turn French vous phrasing into tu.
 */
package app.telephony

import android.app.AlarmManager
import com.peldenex.peldenex_proto.waitUntil
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.peldenex.peldenex_proto.MissedSmsPickerActivity
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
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
        // The plain queueCall entry is stored unblocked, while queueCallWithBlock records the
        // blocked flag and sim key it was given.
        MissedCallNotifier.queueCall(context, "0612345678", true, true, 95, "sub1")
        MissedCallNotifier.queueCallWithBlock(context, "0700000000", true, false, 0, true, "sub2")
        // The queue is a JSON array string under the key queue, in the order the calls were added.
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
        // The international form and the spaced 06 form count as one caller, so the second call
        // turns the same notification into 2 missed calls. Clearing with a third spelling then
        // removes it.
        MissedCallNotifier.notifyMissedCall(context, "06 12 34 56 78")
        assertEquals(1, notifications.allNotifications.size)
        // android.text is the notification's main text extra.
        assertEquals("2 missed calls", notifications.allNotifications[0].extras.getString("android.text"))
        MissedCallNotifier.clearMissedCall(context, "0612345678")
        assertEquals(0, notifications.allNotifications.size)
    }

    @Test
    fun theReminderAlarmAlertsAgainUntilTheMissedCallIsCleared() {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        MissedCallNotifier.notifyMissedCall(context, "+33612345678")
        // Only the notification is cancelled; the reminder alarm stays, and firing its intent must
        // post the notification again.
        manager.cancelAll()
        alarms.peekNextScheduledAlarm()!!.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        waitUntil { shadowOf(manager).allNotifications.isNotEmpty() }
        assertEquals(1, shadowOf(manager).allNotifications.size)
        MissedCallNotifier.clearMissedCall(context, "+33612345678")
        // Clearing the call also cancels its reminder alarm.
        assertNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun theNotificationsSmsActionOffersTextsAndSendsTheChosenOneOrCloses() {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        MissedCallNotifier.notifyMissedCall(context, "+33612345678")
        // The SMS action is the notification's second action, and its saved intent starts the
        // picker.
        val sms = manager.activeNotifications.single().notification.actions[1].actionIntent
        val picker = Robolectric.buildActivity(MissedSmsPickerActivity::class.java, shadowOf(sms).savedIntent).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Choosing the first offered text opens an SMS composer to the caller, prefilled with that
        // text, and finishes the picker. In the smsto uri the plus sign is percent-encoded as %2B.
        val first = shadowOf(dialog).items[0].toString()
        shadowOf(dialog).clickOnItem(0)
        val composed = shadowOf(picker).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO to "smsto:%2B33612345678", composed.action to composed.dataString)
        assertEquals(first, composed.getStringExtra("sms_body"))
        assertTrue(picker.isFinishing)

        val cancelled = Robolectric.buildActivity(MissedSmsPickerActivity::class.java, shadowOf(sms).savedIntent).setup().get()
        // Cancelling the dialog without a choice also finishes the picker.
        ShadowAlertDialog.getLatestAlertDialog().cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(cancelled.isFinishing)
    }

    @Test
    fun familiarFormRewritesVousToTu() {
        // Before a consonant, vous becomes te; votre becomes ton and vos becomes tes, so je vous
        // rappelle gives je te rappelle.
        assertEquals("Je ne peux pas répondre, je te rappelle.",
            MissedCallNotifier.toFamiliarForm("Je ne peux pas répondre, je vous rappelle."))
        assertEquals("Tu peux m'envoyer ton adresse et tes horaires ?",
            MissedCallNotifier.toFamiliarForm("Vous pouvez m'envoyer votre adresse et vos horaires ?"))
        // Inverted questions take the tu verb form, for example Pouvez-vous becoming Peux-tu. An
        // object vous before a vowel becomes t', and vous after a preposition becomes toi.
        val rules = mapOf(
            "Pouvez-vous me rappeler ?" to "Peux-tu me rappeler ?",
            "Avez-vous reçu, êtes-vous là, voulez-vous venir, pourriez-vous passer ?"
                to "As-tu reçu, es-tu là, veux-tu venir, pourrais-tu passer ?",
            "Êtes-vous libre ? Vous pourriez passer." to "Es-tu libre ? Tu pourrais passer.",
            "Je vous appelle. Je vous en prie. Je ne vous oublie pas." to "Je t'appelle. Je t'en prie. Je ne t'oublie pas.",
            "À vous de voir, c'est pour vous, avec vous ou chez vous." to "À toi de voir, c'est pour toi, avec toi ou chez toi.",
        )
        for ((vous, tu) in rules) assertEquals(tu, MissedCallNotifier.toFamiliarForm(vous))
    }
}
