// Stand-in for camera2-pipe's camera metadata interface used by dead code in app/sim/SimInfoHelper.kt.
package app.camera

interface CameraCharacteristicsHolder
