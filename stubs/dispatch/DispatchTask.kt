// Stand-in for the firebase_messaging plugin's Dart hand-off step (invented name DispatchTask), used
// by dead library code in src/main/java/app/task/TargetTask.java: it runs on the main looper and releases the latch it is given.
package dispatch

import java.util.concurrent.CountDownLatch

class DispatchTask(private val kind: Int, private val intent: Any?, private val latch: CountDownLatch?) : Runnable {
    override fun run() {
        latch?.countDown()
    }
}
