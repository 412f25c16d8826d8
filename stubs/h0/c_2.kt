// Stand-in for CameraX's AndroidImageReaderProxy (obfuscated h0.c_2) that app/mail/VoicemailUtils.kt
// wraps around an ImageReader; CameraX cannot be had here.
package h0

import android.media.ImageReader

class c_2(@JvmField val reader: ImageReader)
