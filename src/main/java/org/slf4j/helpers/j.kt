package org.slf4j.helpers

import java.util.concurrent.Future

/**
 * The app's shared static helpers (R8 put them under this name; they are not slf4j). e waits for a
 * task's result on the calling thread.
 */
object j {
    @JvmStatic
    fun e(task: Future<*>): Any? = task.get()
}
