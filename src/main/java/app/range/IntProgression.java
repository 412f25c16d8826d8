/*
 * Holds an immutable integer progression with a first value, a step and a last value trimmed to
 * the last element actually reached. The constructor rejects a zero step and Integer.MIN_VALUE,
 * then normalizes the end bound. Iteration walks the values through IntProgressionIterator, and
 * emptiness drives both equality and hashing.
 */
package app.range;

import java.util.Iterator;

import kotlin.internal.ProgressionUtilKt;
import kotlin.jvm.internal.markers.KMappedMarker;

public final class IntProgression implements Iterable, KMappedMarker {
    /**
     * Step 1 with first 1 above last 0 makes this empty by isEmpty's rule.
     */
    public static final IntProgression EMPTY = new IntProgression(1, 0, 1);
    public final int first;
    public final int last;
    public final int step;

    /**
     * The stored last is the final value the step reaches, so first 1, last 8, step 3 stores last
     * 7. This keeps equals, hashCode and the iterator's end check consistent.
     */
    public IntProgression(int first, int last, int step) {
        if (step != 0) {
            // Integer.MIN_VALUE is rejected because negating it overflows back to itself.
            if (step != Integer.MIN_VALUE) {
                this.first = first;
                this.last = ProgressionUtilKt.getProgressionLastElement(first, last, step);
                this.step = step;
                return;
            } else {
                throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
            }
        }
        throw new IllegalArgumentException("Step must be non-zero.");
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof IntProgression) {
            // All empty progressions are equal whatever their bounds. Others need the same first,
            // last and step, so 1..7 step 3 differs from 1..7 step 2.
            if (!this.isEmpty() || !((IntProgression)object).isEmpty()) {
                int thisFirst = this.first;
                object = (IntProgression)object;
                if (thisFirst == ((IntProgression)object).first && this.last == ((IntProgression)object).last
                        && this.step == ((IntProgression)object).step) {
                    return true;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Every empty progression hashes to -1, matching equals, which treats all empty ones as
        // equal.
        if (this.isEmpty()) {
            return -1;
        }
        // Step is left out of the hash, so equal progressions still hash alike and different steps
        // may collide.
        return this.first * 31 + this.last;
    }

    public final boolean isEmpty() {
        // With a positive step it is empty when first exceeds last; otherwise when first is below
        // last, so 5..1 step -1 is not empty.
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }

    @Override
    public final String toString() {
        // Only the bounds are printed, so progressions that differ only in step print the same.
        return this.first + ".." + this.last;
    }
}
