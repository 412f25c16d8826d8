// Stand-in for CameraX's table of camera2 dynamic-range profiles used by dead code in
// app/sim/SimInfoHelper.kt.
package app.rangeprofiles

object DynamicRangeProfileTable {
    @JvmField
    val PROFILES = HashMap<Long, Any?>()
}
