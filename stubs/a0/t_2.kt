// Stand-in for CameraX's CameraInfoInternal (obfuscated a0.t_2) that app/mail/VoicemailUtils.kt
// reads modes from; CameraX cannot be had here.
package a0

interface t_2
