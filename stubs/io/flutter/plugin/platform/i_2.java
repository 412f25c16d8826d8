// Stand-in for a holder under an R8 name (io.flutter.plugin.platform.i_2) whose q is the completion
// of a callable that the dead kind 12 of app.task.TaskRunnable runs.
package io.flutter.plugin.platform;

public final class i_2 {
    public Object q;
}
