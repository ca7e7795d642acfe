/*
 * Yields ints from first to last inclusive, moving by step each time. A positive step counts up,
 * while zero or a negative step counts down. The iterator is empty when first already lies beyond
 * last in that direction.
 */
package util.range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    private boolean hasRemaining;
    private final int last;
    private int next;
    private final int step;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean z = true;
        // For example, first 5, last 1 and step 1 is empty, while first 0, last 6 and step 2
        // yields 0, 2, 4, 6.
        if (step <= 0 ? first < last : first > last) {
            z = false;
        }
        this.hasRemaining = z;
        this.next = !z ? last : first;
    }

    @Override
    public boolean hasNext() {
        return this.hasRemaining;
    }

    @Override
    public int nextInt() {
        int i = this.next;
        // Returning last ends the iteration; calling nextInt after that throws.
        if (i == this.last) {
            if (this.hasRemaining) {
                this.hasRemaining = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.next = this.step + i;
        }
        return i;
    }
}
