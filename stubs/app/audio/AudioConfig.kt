// Stand-in for the record plugin's recording configuration that app.io.SqlOperation names.
package app.audio

class AudioConfig(@JvmField val encoder: String, @JvmField val sampleRate: Int, @JvmField val numChannels: Int)
