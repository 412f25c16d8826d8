// Stand-ins for the record plugin's RecordConfig (obfuscated g9.d_2; b bit rate, c sample rate,
// d channels) and its audio-interruption modes (g9.c_2), built by dead code in
// android/support/v4/media/a_2.kt.
package g9

class d_2(
    @JvmField val path: String?, @JvmField val encoder: String, @JvmField var b: Int, @JvmField var c: Int,
    @JvmField var d: Int, @JvmField val device: Any?, @JvmField val autoGain: Boolean, @JvmField val echoCancel: Boolean,
    @JvmField val noiseSuppress: Boolean, @JvmField val useLegacy: Boolean, @JvmField val muteAudio: Boolean,
    @JvmField val manageBluetooth: Boolean, @JvmField val audioSource: Int, @JvmField val speakerphone: Boolean,
    @JvmField val audioManagerMode: Int, @JvmField val audioInterruption: Int, @JvmField val streamBufferSize: Int?,
    @JvmField val args: Map<String, Any?>
)

enum class c_2 { NONE, PAUSE, PAUSE_RESUME }
