/*
 * Tests the voicemail player service, which is driven by action intents that carry a voicemail id
 * and caller name, and which publishes its playback state through CarStateHolder. Play marks the
 * voicemail read and sets the state to playing. Toggle pauses, and stop resets the state to its
 * default.
 */
package com.peldenex.peldenex_proto.car

import android.content.Intent
import android.os.Looper
import android.provider.VoicemailContract
import app.callutil.VoicemailTestProvider
import app.car.CarStateHolder
import app.car.PlaybackState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class VoicemailPlayerServiceTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun playsTheVoicemailThenPausesAndStops() {
        VoicemailTestProvider.install()
        val id = VoicemailTestProvider.add(context, "+33612345678", null)
        // A 65 s duration lets MediaPlayer prepare the voicemail's audio.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(65_000, 0) }
        val controller = Robolectric.buildService(VoicemailPlayerService::class.java).create()
        // Every action goes to the same controller with the same id and name, so the sequence acts
        // on one running service.
        fun send(action: String) = controller.withIntent(Intent(action).putExtra("id", id).putExtra("name", "Alice")).startCommand(0, 1)

        send(VoicemailPlayerService.ACTION_PLAY)
        // Only play needs an idle before its checks; toggle and stop update the state
        // synchronously within the command.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PlaybackState(id, "Alice", true, false), CarStateHolder.state)
        context.contentResolver.query(VoicemailContract.Voicemails.CONTENT_URI, arrayOf("is_read"), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(1, it.getInt(0))
        }
        send(VoicemailPlayerService.ACTION_TOGGLE)
        // Pausing flips the two flags, and the id and name are kept.
        assertEquals(PlaybackState(id, "Alice", false, true), CarStateHolder.state)
        send(VoicemailPlayerService.ACTION_STOP)
        assertEquals(PlaybackState(), CarStateHolder.state)
    }
}
