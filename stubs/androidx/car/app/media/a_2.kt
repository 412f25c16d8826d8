// Stand-in for car-app's listener of a microphone recording's end (obfuscated media.a_2, Google
// Maven only).
package androidx.car.app.media

interface a_2 {
    fun onStopRecording()
}
