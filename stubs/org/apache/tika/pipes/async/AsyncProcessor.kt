// Stand-in for Tika's pipes AsyncProcessor under the name of its R8 counting helper (a), called by
// the dead app/task/TaskRunnable kind 9: the processor takes the iterator's total count.
package org.apache.tika.pipes.async

import org.apache.tika.pipes.pipesiterator.TotalCounter

class AsyncProcessor {
    @JvmField
    var totalCount = -1L

    companion object {
        @JvmStatic
        fun a(processor: AsyncProcessor, counter: TotalCounter) {
            processor.totalCount = counter.count
        }
    }
}
