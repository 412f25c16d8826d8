// kotlin.jvm.functions.Function3 under the R8 name (gb.q) that the dead app/semaphore classes
// implement and pass as a cancellation handler.
package gb

interface q : Function3<Any?, Any?, Any?, Any?>
