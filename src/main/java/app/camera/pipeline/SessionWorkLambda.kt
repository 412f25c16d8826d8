/*
 * Runs one of several suspendable bodies chosen by kind, casting target to the type that body
 * needs, so a target that does not match its kind fails with a cast exception. Kinds 0 to 3 run a
 * held task, look up a string key, delete migrated preference keys or invoke a pending call; any
 * other kind runs the session torch step.
 */
package app.camera.pipeline

import android.content.SharedPreferences
import android.util.Log
import lookup.KeyLookup
import tasks.PendingCall
import kotlin.coroutines.cancellation.CancellationException

/**
 * Suspend work bodies that share one class; [kind] picks the body and [target] is what it acts on.
 */
class SessionWorkLambda(val target: Any?, val kind: Int) {

   suspend operator fun invoke(): Any? {
      return when (kind) {
         0 -> {
            val holder = target as WorkHolder
            holder.work.run()
            Unit
         }
         1 -> KeyLookup.instance.find(target as String)
         2 -> {
            val migration = target as p2.d_2
            val editor = (migration.e.value as SharedPreferences).edit()
            val keys = migration.f
            // A null key list wipes every entry; otherwise only the listed keys are removed.
            if (keys == null) {
               editor.clear()
            } else {
               for (key in keys) {
                  editor.remove(key as String)
               }
            }
            // On a failed commit the message is reported and null is returned, with the key list
            // left as it was.
            if (!editor.commit()) {
               com.google.crypto.tink.shaded.protobuf.o1_2.t("Unable to delete migrated keys from SharedPreferences.")
               return null
            }
            // Once nothing is left in the preferences, the backing file itself is removed.
            if ((migration.e.value as SharedPreferences).all.isEmpty()) {
               val context = migration.c
               if (context != null) {
                  p2.b_2.a(context, migration.d)
               }
            }
            keys?.clear()
            Unit
         }
         3 -> {
            val call = target as PendingCall
            // Whatever the pending call returns becomes this body's result.
            call.invoke()
         }
         else -> {
            if (n5.a_2.E(3, "CXCP")) {
               Log.d("CXCP", "UseCaseCameraRequestControlImpl#setTorchOnAsync")
            }
            val control = target as x.m1_2
            try {
               // use closes the session even when the call inside it throws.
               val session = control.c.a().b() as AutoCloseable
               session.use { (it as e0.c_2).b() }
            } catch (e: CancellationException) {
               if (n5.a_2.E(3, "CXCP")) {
                  Log.d("CXCP", "Cannot acquire the CameraGraph.Session", e)
               }
               // Only cancellation is caught and turned into this shared fallback value; other
               // exceptions propagate to the caller.
               x.m1_2.l
            }
         }
      }
   }
}
