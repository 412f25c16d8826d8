/*
 * Builds library-internal SemaphoreSegment objects, which this code can reach only through the
 * file-level suppressions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE")

package app.semaphore

import kotlinx.coroutines.sync.SemaphoreSegment

internal object SemaphoreSegmentCreator :
  Function2<Long, SemaphoreSegment?, SemaphoreSegment> {

  /**
   * Links the new segment to prev, which may be null, and passes 0 as the third argument.
   */
  override operator fun invoke(id: Long, prev: SemaphoreSegment?) =
    SemaphoreSegment(id, prev, 0)
}
