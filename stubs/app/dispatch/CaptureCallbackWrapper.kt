// Stand-in for camera2-pipe's wrapper of a capture callback, named by the dead
// app/task/TaskRunnable kind 23.
package app.dispatch

import android.hardware.camera2.CameraCaptureSession

class CaptureCallbackWrapper(@JvmField val callback: CameraCaptureSession.CaptureCallback)
