// Stand-in for CameraX's DynamicRange used by dead camera code.
package app.mail

class DynamicRangeProfileType(@JvmField val encoding: Int, @JvmField val bitDepth: Int)
