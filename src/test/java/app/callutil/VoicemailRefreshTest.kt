/*
 * These Robolectric tests seed one unread voicemail before each case and check the refresh paths.
 * The carrier's show-voicemail broadcast must post exactly one notification that opens the
 * voicemail target. Running the watch job by hand must post the notification and leave the job
 * scheduled again.
 */
package app.callutil

import android.app.NotificationManager
import com.peldenex.peldenex_proto.waitUntil
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import com.peldenex.peldenex_proto.VoicemailWatchJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoicemailRefreshTest {
    private val context = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))

    @Before
    fun anUnreadVoicemail() {
        VoicemailTestProvider.install()
        VoicemailTestProvider.add(context, "+33612345678", "Call me back")
    }

    @Test
    fun theCarriersVoicemailSignalShowsTheVoicemailNotification() {
        // setPackage makes the broadcast explicit to this app, so its manifest receivers get it.
        context.sendBroadcast(Intent("android.telephony.action.SHOW_VOICEMAIL_NOTIFICATION").setPackage(context.packageName))
        // The test polls for the notification because the receiver's work can finish after
        // sendBroadcast returns.
        waitUntil { notifications.allNotifications.isNotEmpty() }
        assertEquals(1, notifications.allNotifications.size)
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals("voicemail", tap.getStringExtra("target"))
    }

    @Test
    fun theWatchJobRefreshesThenWatchesAgain() {
        val job = Robolectric.buildService(VoicemailWatchJob::class.java).create().get()
        // Nothing starts jobs here, so the parameters are built by hand, with only the watch job's
        // id filled in.
        job.onStartJob(JobParameters(null, null, VoicemailWatchJob.jobId, PersistableBundle(), Bundle(), null, 0,
            false, false, false, null, null, null))
        waitUntil { shadowOf(job).isJobFinished }
        assertEquals(1, notifications.allNotifications.size)
        // The job has put itself back in the scheduler under the same id.
        assertTrue(context.getSystemService(JobScheduler::class.java)!!.allPendingJobs.any { it.id == VoicemailWatchJob.jobId })
    }
}
