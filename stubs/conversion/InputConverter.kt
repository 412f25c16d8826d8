// Stand-in for a camera input converter used by dead camera code.
package conversion

import capture.CaptureInput

object InputConverter {
    @JvmStatic
    fun convert(input: CaptureInput): Any? = input.value
}
