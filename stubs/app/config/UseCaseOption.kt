// Stand-ins for CameraX use-case configuration internals (capture type option, stabilization
// modes) that app.io.SqlOperation names; CameraX cannot be had here.
package app.config

enum class CaptureKind { IMAGE_CAPTURE, PREVIEW, IMAGE_ANALYSIS, VIDEO_CAPTURE, STREAM_SHARING, METERING_REPEATING }

class UseCaseOption(
    private val captureType: CaptureKind?,
    private val previewStabilizationMode: Int,
    private val videoStabilizationMode: Int
) {
    fun containsOption(option: String): Boolean = option == OPTION_CAPTURE_TYPE && captureType != null
    fun getCaptureType(): CaptureKind? = captureType
    fun getPreviewStabilizationMode(): Int = previewStabilizationMode
    fun getVideoStabilizationMode(): Int = videoStabilizationMode

    companion object {
        const val OPTION_CAPTURE_TYPE = "camerax.core.useCase.captureType"
    }
}
