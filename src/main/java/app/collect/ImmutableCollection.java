/*
 * Base class for read-only collections: every mutating method is final and throws
 * UnsupportedOperationException. Subclasses supply contains, size and fillArray. toArray either
 * copies a slice of a backing array, when a subclass exposes one through internalArray with
 * startOffset and endOffset, or sizes a destination array and has fillArray copy the elements into
 * it.
 */
package app.collect;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;

public abstract class ImmutableCollection extends AbstractCollection implements Serializable {
    /**
     * A shared zero-length array, so toArray() always takes the grow path and gets a new Object[]
     * of exactly size() elements.
     */
    public static final Object[] EMPTY_ARRAY;

    static {
        EMPTY_ARRAY = new Object[0];
    }

    @Override // java.util.AbstractCollection
    public abstract boolean contains(Object obj);

    @Override // java.util.AbstractCollection
    public final boolean add(Object e) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * Both offsets must be overridden by any subclass whose internalArray returns non-null,
     * because toArray calls them on that path.
     */
    public int endOffset() {
        throw new UnsupportedOperationException();
    }

    public int startOffset() {
        throw new UnsupportedOperationException();
    }

    public abstract int fillArray(Object[] dst);

    public Object[] internalArray() {
        return null;
    }

    @Override // java.util.AbstractCollection
    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.AbstractCollection
    public final Object[] toArray() {
        return toArray(EMPTY_ARRAY);
    }

    @Override // java.util.AbstractCollection
    public final Object[] toArray(Object[] other) {
        // Fails with NullPointerException on a null argument before any other work is done.
        other.getClass();
        int size = size();
        int otherLength = other.length;
        if (otherLength < size) {
            Object[] internal = internalArray();
            if (internal != null) {
                // Returns a new array typed like the argument; for example, start 2 and end 5 give
                // three elements.
                return Arrays.copyOfRange(internal, startOffset(), endOffset(), other.getClass());
            }
            // Shrinking to length 0 and then growing gives a fresh array of the caller's component
            // type, so a String[1] with size 3 becomes a new String[3].
            if (otherLength != 0) {
                other = Arrays.copyOf(other, 0);
            }
            other = Arrays.copyOf(other, size);
        } else if (otherLength > size) {
            // Nulls the slot right after the last element so a caller with a larger array can find
            // the end; with length 5 and size 3, index 3 is set to null.
            other[size] = null;
        }
        fillArray(other);
        return other;
    }
}
