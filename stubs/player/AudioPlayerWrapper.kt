// Stand-in for the audioplayers plugin's player wrapper used by dead plugin branches of the media
// listeners in app/car.
package player

import audio.ReleaseMode
import events.EventHandler

class AudioPlayerWrapper(@JvmField val eventHandler: EventHandler) {
    @JvmField var prepared = false
    @JvmField var releaseMode = ReleaseMode.RELEASE
    @JvmField var stopped = false

    fun setPrepared(value: Boolean) {
        prepared = value
    }

    fun stop() {
        stopped = true
    }
}
