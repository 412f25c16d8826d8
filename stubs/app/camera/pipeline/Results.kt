// Stand-ins for camera2-pipe pieces under R8 names, read by dead kinds of
// app/semaphore/SingleArgInvoker: r_2 a frame's capture result (p its values by key), u3_2 a
// controller whose e is its event queue, v3 an event wrapped for a select, x3_2 a holder whose b is
// completed when it closes.
package app.camera.pipeline

import android.hardware.camera2.CaptureResult

class r_2(@JvmField val p: Map<CaptureResult.Key<*>, Any?>)

class u3_2(@JvmField val e: c0.a_2)

class v3(@JvmField val event: b0.d_2)

class x3_2(@JvmField val b: qb.l1)
