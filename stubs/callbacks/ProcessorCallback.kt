// Stand-in for the callback (kind, processor, output) that the dead app/task/TaskRunnable kind 27
// gives an output surface for its close.
package callbacks

class ProcessorCallback(private val kind: Int, private val processor: Any?, private val output: Any?)
