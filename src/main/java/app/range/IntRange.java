/*
 * Inclusive range with step 1, so last always equals endInclusive. Equality and hashing treat
 * every empty range as the same value.
 */
package app.range;

public final class IntRange extends IntProgression {

    static {
        new IntRange(1, 0);
    }

    /**
     * Creates an int range with the specified bounds.
     */
    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Any two empty ranges are equal whatever their bounds, e.g. 5..3 and 1..0.
            if (isEmpty() && ((IntRange)other).isEmpty()) return true;
            return this.first == ((IntRange)other).first && this.last == ((IntRange)other).last;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Returning -1 for every empty range keeps this consistent with equals; 2..4 hashes to
        // 31*2+4 = 66.
        if (isEmpty()) return -1;
        return 31 * this.first + last;
    }

    /**
     * @return true if the range is empty(first > last).
     */
    public final boolean isEmpty() {
        return first > last;
    }

    @Override
    public final String toString() {
        return first + ".." + last;
    }
}
