/*
 * A read-only list iterator over a BaseList that moves a cursor between 0 and a size captured at
 * construction and fetches each element through list.get; add and set throw
 * UnsupportedOperationException.
 */
package app.collect;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ListViewIterator extends ReadOnlyIterator implements ListIterator {
    public final BaseList list;
    public int cursor;
    /**
     * Fixed at construction, so hasNext does not follow later changes to the list's length.
     */
    public final int size;

    public ListViewIterator(BaseList list, int start) {
        this.size = list.size();
        ValueOps.checkPositionIndex(start, this.size);
        this.cursor = start;
        this.list = list;
    }

    public final Object getElement(int position) {
        return this.list.get(position);
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        
        // Post-increment returns the element at the cursor and then advances it; from cursor 0 it
        // returns index 0 and leaves the cursor at 1.
        Object args = getElement(this.cursor++);
        return args;
    }

    @Override
    public final int nextIndex() {
        return this.cursor;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        
        // Pre-decrement means previous() right after next() returns the same element again.
        Object args = getElement(--this.cursor);
        return args;
    }

    @Override
    public final int previousIndex() {
        // Gives -1 when the cursor is at the start.
        return this.cursor - 1;
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }
}
