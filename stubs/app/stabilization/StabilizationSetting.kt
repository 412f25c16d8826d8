// Stand-in for CameraX's stabilization mode enum that app.io.SqlOperation names.
package app.stabilization

enum class StabilizationSetting { UNSPECIFIED, OFF, ON, PREVIEW }
