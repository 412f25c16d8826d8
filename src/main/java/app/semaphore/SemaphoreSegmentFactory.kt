package app.semaphore

internal object SemaphoreSegmentFactory :
  Function2<Long, SemaphoreSegment?, SemaphoreSegment> {

  /**
   * Builds the same segment as the creator: linked to prev, third argument zero.
   */
  override operator fun invoke(id: Long, prev: SemaphoreSegment?) =
    SemaphoreSegment(id, prev, 0)
}
