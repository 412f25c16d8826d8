// Stand-in for CameraX's DynamicRangesCompat used by dead code in app/sim/SimInfoHelper.kt.
package app.compat

class DynamicRangesCompat(@JvmField val impl: Any?, @JvmField val apiLevel: Int)
