// Stand-ins for CameraX internals (camera error names, camera id log, camera mode table) that
// app.io.SqlOperation names; CameraX cannot be had here.
package app.camera

object CameraErrorNames {
    @JvmStatic
    fun nameOf(reason: Int): String = "ERROR_$reason"
}

object CameraIdLog {
    @JvmStatic
    fun log(cameraId: String) {
        android.util.Log.d("CameraIdLog", "camera $cameraId")
    }
}

class CameraModeEntry(@JvmField val value: Int) {
    companion object {
        @JvmField
        val all: List<CameraModeEntry> = emptyList()
    }
}
