// Stand-in for camera2-pipe's capture callback holder used by dead camera code.
package camera

import android.hardware.camera2.CameraCaptureSession

class CaptureHolder(@JvmField val callback: CameraCaptureSession.CaptureCallback)
