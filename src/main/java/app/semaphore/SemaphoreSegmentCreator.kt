package app.semaphore

internal object SemaphoreSegmentCreator :
  Function2<Long, SemaphoreSegment?, SemaphoreSegment> {

  /**
   * Every segment built here links to prev and gets zero as its third argument.
   */
  override operator fun invoke(id: Long, prev: SemaphoreSegment?) =
    SemaphoreSegment(id, prev, 0)
}
