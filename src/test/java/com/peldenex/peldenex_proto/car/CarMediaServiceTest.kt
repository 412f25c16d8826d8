/*
 * Tests the car media browser service: the browse tree under its root, the playback it starts from
 * media ids, and the custom actions sent by the car. A card with one task and one voicemail are
 * set up first, with MediaPlayer given a 30 s duration. Spoken items are produced with TTS, which
 * synthesizes a file; playback starts only after the test writes that file and reports the
 * utterance done. The test drives each step by firing the shadow engine's callbacks and idling the
 * main looper.
 */
package com.peldenex.peldenex_proto.car

import android.media.browse.MediaBrowser
import android.os.Looper
import android.service.media.CollectingResult
import android.speech.tts.TextToSpeech
import android.telecom.TelecomManager
import app.callutil.VoicemailHelper
import app.callutil.VoicemailTestProvider
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CarMediaServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance per test, so each test gets a freshly created service.
     */
    private val service = Robolectric.buildService(CarMediaService::class.java).create().get()
    /** The session's transport controls, as the platform delivers them from the car. */
    private val controls get() = service.sessionCallback

    private fun children(parent: String): List<MediaBrowser.MediaItem> {
        // CollectingResult gathers what the service sends for the parent, and await returns the
        // children once they are sent.
        val result = CollectingResult<MutableList<MediaBrowser.MediaItem>>(service)
        service.onLoadChildren(parent, result)
        return result.await()
    }

    private fun playing() = service.mediaPlayer?.isPlaying == true

    private fun aCardAndAVoicemail(): Long {
        VoicemailHelper.callCards(context).edit().putString("612345678", JSONObject().put("name", "Alice Martin")
            .put("number", "+33612345678").put("tasks", JSONArray().put("Send the quote")).toString()).commit()
        VoicemailTestProvider.install()
        // Every media source reports 30 s, so MediaPlayer can prepare and play it; the brief test
        // relies on that length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30_000, 0) }
        // The returned id is the voicemail's row id, which forms its media id and is used for the
        // is_read lookup.
        return VoicemailTestProvider.add(context, "+33612345678", "Call me back")
    }

    @Test
    fun rootAndFoldersListTheBriefTheTourAndTheVoicemails() {
        val id = aCardAndAVoicemail()
        // The root lists three folders in a fixed order: brief, tour, voicemail.
        assertEquals(listOf("f_brief", "f_tour", "f_vm"), children(service.onGetRoot("client", 0, null).rootId).map { it.mediaId })
        assertEquals(listOf("brief"), children("f_brief").map { it.mediaId })
        assertEquals(listOf("Alice Martin"), children("f_tour").map { it.description.title.toString() })
        assertEquals(listOf("vm_$id"), children("f_vm").map { it.mediaId })
    }

    @Test
    fun aTourCardIsSpokenToAFileThenPlayed() {
        aCardAndAVoicemail()
        val card = children("f_tour").single()
        controls.onPlayFromMediaId(card.mediaId, null)
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing plays yet, because the card must first be synthesized to a file.
        assertEquals(false, playing())
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idle()
        val wav = shadowOf(tts).lastSynthesizeToFile
        assertEquals(true, shadowOf(tts).lastSynthesizeToFileText.contains("Alice Martin"))
        // The shadow engine writes no audio, so bytes are put in the file to give the player
        // something to open.
        wav.writeBytes(ByteArray(16))
        // The utterance id is the card's media id, which is how the service links the finished
        // file to the item it should play.
        shadowOf(tts).utteranceProgressListener.onDone(card.mediaId)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, playing())
    }

    @Test
    fun aVoicemailPlaysAndTheCallBackActionDials() {
        val id = aCardAndAVoicemail()
        controls.onPlayFromMediaId("vm_$id", null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, playing())
        // The callback action dials the voicemail's number in the form stored with the voicemail.
        controls.onCustomAction("makitso.car.callback", null)
        shadowOf(Looper.getMainLooper()).idle()
        val telecom = shadowOf(context.getSystemService(TelecomManager::class.java))
        assertEquals("+33612345678", telecom.allOutgoingCalls.single().address.schemeSpecificPart)
    }

    @Test
    fun aVoicemailDeniedTheAudioFocusIsNotPlayedAndStaysUnread() {
        val id = aCardAndAVoicemail()
        shadowOf(context.getSystemService(android.media.AudioManager::class.java))
            .setNextFocusRequestResponse(android.media.AudioManager.AUDIOFOCUS_REQUEST_FAILED)
        controls.onPlayFromMediaId("vm_$id", null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, service.mediaPlayer)
        val read = context.contentResolver.query(android.content.ContentUris.withAppendedId(
            android.provider.VoicemailContract.Voicemails.CONTENT_URI, id), arrayOf("is_read"), null, null, null)!!
            .use { it.moveToFirst(); it.getInt(0) }
        // When audio focus is refused, no player is created and the voicemail is not marked read,
        // so is_read stays 0.
        assertEquals(0, read)
    }

    @Test
    fun deletingTheOnlyVoicemailStopsAndRemovesIt() {
        val id = aCardAndAVoicemail()
        controls.onPlayFromMediaId("vm_$id", null)
        shadowOf(Looper.getMainLooper()).idle()
        controls.onCustomAction("makitso.car.vm.delete", null)
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(500)
        assertEquals(null, service.mediaPlayer)
        // The voicemail folder is listed again after the delete and must come back empty.
        assertEquals(emptyList<String>(), children("f_vm").map { it.mediaId })
    }

    @Test
    fun theDayBriefIsSpokenThenChainsToTheCardsOfTheDay() {
        aCardAndAVoicemail()
        controls.onPlayFromMediaId("brief", null)
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idle()
        // The brief text is expected to count the single open task.
        assertEquals(true, shadowOf(tts).lastSynthesizeToFileText.contains("1 open task"))
        shadowOf(tts).lastSynthesizeToFile.writeBytes(ByteArray(16))
        shadowOf(tts).utteranceProgressListener.onDone("brief")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, playing())
        // Advancing 31 s passes the brief's 30 s duration, so playback completes and the service
        // moves on to synthesizing the day's first card.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31))
        assertEquals(true, shadowOf(tts).lastSynthesizeToFileText.contains("Alice Martin"))
    }
}
