// Stand-ins for CameraX internals (a use case with its current configuration, a camera error
// code) that app.io.SqlOperation names; CameraX cannot be had here.
package app.mail

import app.config.UseCaseOption

class CaptureUseCase(@JvmField val currentConfig: UseCaseOption)

class CameraErrorCode(@JvmField val code: Int)
