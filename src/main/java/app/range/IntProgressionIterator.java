/*
 * Walks an IntProgression's values and stops when it meets the final value, so that value must be
 * reachable from start. Kotlin's IntIterator builds next() on nextInt().
 */
package app.range;

import kotlin.collections.IntIterator;

import java.util.NoSuchElementException;

public final class IntProgressionIterator extends IntIterator {

    public final int step;
    public final int finalValue;
    public boolean hasMore;
    public int next;

    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;
        this.finalValue = end;

        boolean hasMoreNext;
        if (step > 0) {
            hasMoreNext = start <= end;
        } else {
            hasMoreNext = start >= end;
        }

        this.hasMore = hasMoreNext;
        // For an empty progression, next holds end and hasMore is false, so nextInt throws at
        // once.
        this.next = hasMoreNext ? start : end;
    }

    @Override
    public final boolean hasNext() {
        return hasMore;
    }

    @Override
    public final int nextInt() {
        int value = this.next;
        // Stopping on equality keeps next from being advanced past finalValue, so it can't
        // overflow.
        if (value == finalValue) {
            if (!hasMore) throw new NoSuchElementException();
            hasMore = false;
        }

        else {
            this.next += step;
        }

        return value;
    }
}
