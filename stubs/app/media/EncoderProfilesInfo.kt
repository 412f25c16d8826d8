// Stand-ins for CameraX's encoder profile proxies used by dead code in app/sim/SimInfoHelper.kt.
package app.media

class AudioProfileInfo(
    @JvmField val codec: Int, @JvmField val mediaType: String, @JvmField val bitrate: Int,
    @JvmField val sampleRate: Int, @JvmField val channels: Int, @JvmField val profile: Int
)

class VideoProfileInfo(
    @JvmField val codec: Int, @JvmField val mediaType: String, @JvmField val bitrate: Int, @JvmField val frameRate: Int,
    @JvmField val width: Int, @JvmField val height: Int, @JvmField val profile: Int, @JvmField val bitDepth: Int,
    @JvmField val chromaSubsampling: Int, @JvmField val hdrFormat: Int
)

class EncoderProfilesInfo private constructor(
    @JvmField val defaultDurationSeconds: Int, @JvmField val recommendedFileFormat: Int,
    @JvmField val audioProfiles: List<AudioProfileInfo>, @JvmField val videoProfiles: List<VideoProfileInfo>
) {
    companion object {
        @JvmStatic
        fun create(duration: Int, format: Int, audio: List<AudioProfileInfo>, video: List<VideoProfileInfo>) =
            EncoderProfilesInfo(duration, format, audio, video)
    }
}
