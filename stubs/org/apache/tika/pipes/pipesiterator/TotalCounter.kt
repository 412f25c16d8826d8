// Stand-in for Tika's pipes TotalCounter: the count of the documents an iterator found.
package org.apache.tika.pipes.pipesiterator

/**
 * This is a fixed count, whereas Tika's TotalCounter is an interface that reports a
 * TotalCountResult.
 */
class TotalCounter(@JvmField val count: Long)
