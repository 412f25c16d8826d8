// Stand-ins for CameraX camera2's device quirk classes (Google Maven only), built by the dead
// quirk-list kind of app/camera/pipeline/DeferredProvider.java: marker classes and the device lists
// that kind reads (empty here: no device is listed); app/util2/AppHelper.kt reads the extra-surface
// lists too.
package androidx.camera.camera2.compat.quirk

interface Quirk
class AbnormalStreamWhenImageAnalysisBindWithTemplateRecordQuirk : Quirk
/**
 * This stub only holds the camera info; CameraX's AeFpsRangeLegacyQuirk reads the supported AE
 * target FPS ranges from it.
 */
class AeFpsRangeLegacyQuirk(@JvmField val metadata: a0.t_2) : Quirk
class AfRegionFlipHorizontallyQuirk : Quirk
class AspectRatioLegacyApi21Quirk : Quirk
class CamcorderProfileResolutionQuirk(@JvmField val a: u.b_2) : Quirk
class CaptureSessionStuckQuirk : Quirk
class CloseCaptureSessionOnVideoQuirk : Quirk
class ConfigureSurfaceToSecondarySessionFailQuirk : Quirk
class FinalizeSessionOnCloseQuirk : Quirk
class PreviewOrientationIncorrectQuirk : Quirk
class TextureViewIsClosedQuirk : Quirk
class YuvImageOnePixelShiftQuirk : Quirk
class PreviewStretchWhenVideoCaptureIsBoundQuirk : Quirk
class PreviewDelayWhenVideoCaptureIsBoundQuirk : Quirk
class QuickSuccessiveImageCaptureFailsRepeatingRequestQuirk : Quirk
class ImageCaptureFailedWhenVideoCaptureIsBoundQuirk : Quirk
class TemporalNoiseQuirk : Quirk
/**
 * CameraX fills these lists with affected device models; in this stub every such list and set is
 * empty.
 */
class CameraNoResponseWhenEnablingFlashQuirk : Quirk { companion object { @JvmField val a = listOf<String>() } }
class FlashTooSlowQuirk : Quirk { companion object { @JvmField val a = listOf<String>() } }
class ImageCaptureFailWithAutoFlashQuirk : Quirk { companion object { @JvmField val a = listOf<String>() } }
class ImageCaptureFlashNotFireQuirk : Quirk { companion object { @JvmField val a = listOf<String>(); @JvmField val b = listOf<String>() } }
class ImageCaptureWashedOutImageQuirk : Quirk { companion object { @JvmField val a = listOf<String>() } }
class ImageCaptureWithFlashUnderexposureQuirk : Quirk { companion object { @JvmField val a = listOf<String>() } }
class JpegHalCorruptImageQuirk : Quirk { companion object { @JvmField val a = listOf<String>() } }
class JpegCaptureDownsizingQuirk : Quirk { companion object { @JvmField val a = JpegCaptureDownsizingQuirk(); @JvmField val b = setOf<String>() } }
class TorchFlashRequiredFor3aUpdateQuirk : Quirk { companion object { @JvmField val a = listOf<String>() } }
class ImageCaptureFailedForVideoSnapshotQuirk : Quirk { companion object { @JvmField val a = setOf<String>() } }
class UltraWideFlashCaptureUnderexposureQuirk : Quirk { companion object { @JvmField val a = listOf<String>() } }
class ExtraSupportedSurfaceCombinationsQuirk : Quirk { companion object { @JvmField val c = setOf<String>(); @JvmField val d = listOf<String>() } }

class CloseCameraDeviceOnCameraGraphCloseQuirk : Quirk

class ExtraCroppingQuirk : Quirk
