/*
 * Holds an int arithmetic progression from first toward last by step. The constructor snaps last
 * onto the step grid starting at first, so iteration through IntProgressionIterator ends on a
 * reachable value.
 */
package ranges;

import java.util.Iterator;

public abstract class IntProgression implements Iterable<Integer> {
    public final int first;

    public final int last;

    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        // Negating MIN_VALUE overflows back to itself, which would leave the modulus at 349
        // negative.
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = start;
        // Move the last element back onto the step grid that starts at first.
        if (step > 0) {
            // If start is not below endInclusive, last is kept exactly as given.
            if (start < endInclusive) {
                int i = endInclusive % step;
                // Java's % keeps the dividend's sign, so each remainder is lifted into 0..step-1.
                if (i < 0)
                    i += step;
                start = start % step;
                if (start < 0)
                    start += step;
                i = (i - start) % step;
                if (i < 0)
                    i += step;
                // Example: first 0, end 10, step 3 gives 10%3=1, 0%3=0, i=1, so last becomes 9
                // (0,3,6,9).
                endInclusive -= i;
            }
        } else if (step < 0) {
            if (start > endInclusive) {
                int modulus = -step;
                int i = start % modulus;
                if (i < 0)
                    i += modulus;
                int end = endInclusive % modulus;
                if (end < 0)
                    end += modulus;
                i = (i - end) % modulus;
                if (i < 0)
                    i += modulus;
                // Example: first 10, end 1, step -4 gives 10%4=2, 1%4=1, i=1, so last becomes 2
                // (10,6,2).
                endInclusive += i;
            }
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
        this.last = endInclusive;
        this.step = step;
    }

    @Override
    public final Iterator<Integer> iterator() {
        return new IntProgressionIterator(this.first, this.last, this.step);
    }
}
