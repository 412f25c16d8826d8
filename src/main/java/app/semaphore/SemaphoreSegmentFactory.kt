/*
 * Makes a SemaphoreSegment from an id and a previous segment; the suppressions expose that
 * internal library type here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.semaphore

import kotlinx.coroutines.sync.SemaphoreSegment

internal object SemaphoreSegmentFactory :
  Function2<Long, SemaphoreSegment?, SemaphoreSegment> {

  /**
   * A null prev is passed to the constructor unchanged.
   */
  override operator fun invoke(id: Long, prev: SemaphoreSegment?) =
    SemaphoreSegment(id, prev, 0)
}
