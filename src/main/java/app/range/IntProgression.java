/*
 * Describes an arithmetic sequence of ints by its first value, a nonzero step and a last value
 * that the step actually reaches. The constructor moves the requested end onto that reachable
 * value, so the iterator can stop by equality.
 */
package app.range;

import java.util.Iterator;

public class IntProgression implements Iterable<Integer> {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int end, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }

        // Rejected because the decreasing branch negates the step, and -Integer.MIN_VALUE
        // overflows.
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }

        this.first = start;

        int endModStep;
        int startModStep;

        if(step > 0) { // progression increasing
            // Example: start 0, end 10, step 3 gives end%3 = 1 and start%3 = 0, so the offset is 1
            // and last is 9 (values 0, 3, 6, 9). Negative remainders are first shifted into
            // 0..step-1: start -5 gives 1.
            if (start < end) {
                // move end back onto the last value reachable from start
                endModStep = end % step;
                if (endModStep < 0) {
                    endModStep += step;
                }
                startModStep = start % step;
                if (startModStep < 0) {
                    startModStep += step;
                }
                int offset = (endModStep - startModStep) % step;
                end -= offset < 0 ? offset + step : offset;
            }
            // When start >= end, end is kept as given; start > end makes the progression empty.
            this.last = end;
            this.step = step;
        }

        else { // progression decreasing
            if(step < 0) {// decreasing progression
                // Example: start 10, end 0, step -3 uses stepSize 3, start%3 = 1 and end%3 = 0, so
                // the offset is 1 and last is 1 (values 10, 7, 4, 1).
                if (start > end) {
                    // move end up onto the last value reachable from start
                    int stepSize = -step;
                    startModStep = start % stepSize;
                    if (startModStep < 0) {
                        startModStep += stepSize;
                    }
                    endModStep = end % stepSize;
                    if (endModStep < 0) {
                        endModStep += stepSize;
                    }
                    int offset = (startModStep - endModStep) % stepSize;
                    end += offset < 0 ? offset + stepSize : offset;
                }
                this.last = end;
                this.step = step;
            }

            else { // Step is zero
                throw new IllegalArgumentException("Step is zero.");
            }
        }
    }

    @Override
    public final Iterator iterator() {
        return new IntProgressionIterator(first, last, step);
    }
}
