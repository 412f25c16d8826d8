/*
 * Checks two MainActivity channel jobs that need a platform service. Each is called through
 * DartSide, whose call returns the reply kind paired with its value. Geocoding runs against the
 * Atlas shadow of Geocoder. Audio decoding runs against Robolectric's media extractor and codec
 * shadows, loaded with a known track.
 */
package com.peldenex.peldenex_proto

import android.location.Address
import android.location.Geocoder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale

/** The device jobs on MainActivity's channel that need a device service. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ChannelDeviceJobsTest.Atlas::class])
class ChannelDeviceJobsTest {
    /** The geocoding service: every address is in Paris. */
    @Implements(Geocoder::class)
    class Atlas {
        @Implementation
        fun getFromLocationName(name: String, maxResults: Int): List<Address> =
            listOf(Address(Locale.FRANCE).apply { latitude = 48.85; longitude = 2.35 })
    }

    @Test
    fun anAddressIsGeocoded() {
        assertEquals("success" to mapOf("lat" to 48.85, "lon" to 2.35), DartSide().call("geocodeAddress", "1 rue de Rivoli, Paris"))
    }

    @Test
    fun aRecordingIsDecodedToA16kHzMonoWav() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // The file's bytes don't matter: the extractor shadow serves the track registered for its
        // path.
        val recording = java.io.File(context.cacheDir, "note.m4a").apply { writeBytes(ByteArray(8)) }
        // The recording: 8 kHz mono, 800 samples of one value; the decoder hands its samples on as PCM.
        val format = android.media.MediaFormat.createAudioFormat("audio/test", 8000, 1)
        // 800 little-endian 16-bit samples fill exactly 1600 bytes, the size of the codec buffers
        // below.
        val samples = java.nio.ByteBuffer.allocate(1600).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            .apply { repeat(800) { putShort(1000) } }.array()
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(recording.path), format, samples)
        // The decoder copies each input buffer to its output unchanged, so the PCM is the 800
        // samples as given.
        org.robolectric.shadows.ShadowMediaCodec.addDecoder("audio/test",
            org.robolectric.shadows.ShadowMediaCodec.CodecConfig(1600, 1600) { input, output -> output.put(input) })
        val (kind, wav) = DartSide().call("decodeAudioToWav", recording.path)
        assertEquals("success", kind)
        val bytes = java.io.File(wav as String).readBytes()
        val header = java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        // Offset 24 of the WAV header is the sample rate. 800 samples at 8 kHz last 0.1 s, which
        // at 16 kHz, mono and 16-bit is 1600 samples, or 3200 bytes.
        assertEquals("RIFF" to 16000, String(bytes, 0, 4) to header.getInt(24))
        // Offset 22 holds the channel count and offset 40 the data size in bytes.
        assertEquals(1 to 3200, header.getShort(22).toInt() to header.getInt(40))
    }
}
