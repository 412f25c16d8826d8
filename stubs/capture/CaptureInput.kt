// Stand-in for a camera capture input used by dead camera code.
package capture

class CaptureInput(@JvmField val value: Any?)
