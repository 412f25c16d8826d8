// Stand-ins for pieces of plugin and camera2-pipe code that dead kinds of
// app/camera/pipeline/DeferredProvider.java and app/semaphore/SingleArgInvoker.java read:
// g4_2 the share plugin's holder (X the activity, q the context, b0 its pending queue) and j1_2
// a camera holder whose d keeps the current value.
package app.camera.pipeline

import android.app.Activity
import android.content.Context
import java.util.concurrent.atomic.AtomicReference

class g4_2(@JvmField val q: Context?) {
    @JvmField var X: Activity? = null
    @JvmField val b0 = ArrayDeque<Any?>()
}

class j1_2 {
    @JvmField val d = AtomicReference<Any?>()
}
