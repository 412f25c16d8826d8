/*
 * Walks an integer progression from first toward end by step, one primitive value per call. It
 * stops by exact equality with end, so end must be reachable from first in whole steps, as
 * IntProgression's normalized last is.
 */
package app.range;

import java.util.Iterator;

import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class IntProgressionIterator implements Iterator, KMappedMarker {
    public final int step;
    public final int end;
    /**
     * Stays true until the value equal to end has been returned.
     */
    public boolean hasMore;
    public int nextValue;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean hasElements = false;
        if (step > 0 ? first <= last : first >= last) {
            hasElements = true;
        }
        this.hasMore = hasElements;
        // An empty range starts at end with hasMore false, so the first nextInt call throws at
        // once.
        this.nextValue = !hasElements ? last : first;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    /**
     * With first 1, end 7 and step 3, calls return 1, 4, 7 and then throw NoSuchElementException.
     */
    public final int nextInt() {
        int current = this.nextValue;
        if (current == this.end) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        } else {
            this.nextValue = current + this.step;
        }
        return current;
    }

    @Override
    public final Object next() {
        // Boxes the primitive result of nextInt for the generic Iterator contract.
        return this.nextInt();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
