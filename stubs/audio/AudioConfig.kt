// Stand-in for the audioplayers plugin's audio context (invented name AudioConfig), used by dead library code in src/main/java/app/util2/AppHelper.kt.
package audio

data class AudioConfig(
    val isSpeakerphoneOn: Boolean,
    val stayAwake: Boolean,
    val contentType: Int,
    val usageType: Int,
    val audioFocus: Int,
    val audioMode: Int,
)
