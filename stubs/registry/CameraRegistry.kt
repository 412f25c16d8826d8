// Stand-in for CameraX's camera registry (lock, the cameras by identifier), named by the dead
// app/task/TaskRunnable kind 1.
package registry

class CameraRegistry {
    @JvmField
    val lock = Any()

    @JvmField
    val cameras = HashMap<app.mail.CameraIdentifier, Any?>()
}
