// Stand-in for the audioplayers plugin's release modes used by dead code.
package audio

enum class ReleaseMode { RELEASE, LOOP, STOP }
