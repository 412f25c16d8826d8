/*
 * Immutable bundle of the arguments for a camera capture session configuration. Its hash and
 * string forms are written by hand so that an unset color space slot is counted as null.
 */
package app.camera.pipeline

import android.hardware.camera2.CameraCaptureSession.StateCallback
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.InputConfiguration
import android.hardware.camera2.params.OutputConfiguration
import java.util.concurrent.Executor

public data class SessionConfigData(
   public final val sessionType: Int,
   public final val inputConfiguration: List<InputConfiguration>?,
   public final val outputConfigurations: ArrayList<OutputConfiguration>,
   public final val executor: Executor,
   public final val stateCallback: StateCallback,
   public final val sessionTemplateId: Int,
   public final val sessionParameters: MutableMap<CaptureRequest.Key<Any>, Any>
) {
   // The session color space is never set, so it always counts as null here.
   override fun hashCode(): Int {
      var result = sessionType.hashCode()
      // A null input configuration list adds 0, so sessions without input still hash the same way
      // each time.
      result = result * 31 + (inputConfiguration?.hashCode() ?: 0)
      result = result * 31 + outputConfigurations.hashCode()
      result = result * 31 + executor.hashCode()
      result = result * 31 + stateCallback.hashCode()
      result = result * 31 + sessionTemplateId.hashCode()
      result = result * 31 + sessionParameters.hashCode()
      // The final multiply is the 31-step for the color space slot, whose null term adds 0; for
      // example, a running value of 5 ends as 155.
      return result * 31
   }

   override fun toString(): String {
      // The fields print in constructor order, and the color space always prints as a literal
      // null.
      return "SessionConfigData(sessionType=" + sessionType + ", inputConfiguration=" + inputConfiguration +
         ", outputConfigurations=" + outputConfigurations + ", executor=" + executor + ", stateCallback=" +
         stateCallback + ", sessionTemplateId=" + sessionTemplateId + ", sessionParameters=" + sessionParameters +
         ", sessionColorSpace=null)"
   }
}
