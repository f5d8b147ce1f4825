/*
 * Shows six entries of an array, reading every second slot from offset: element i is data[offset +
 * 2i], so offset 1 reads slots 1, 3, up to 11.
 */
package app.collect;

public final class StridedArrayList extends BaseList {
    public final transient Object[] data;
    public final transient int offset;
    public final transient int size;

    public StridedArrayList(int offset, Object[] data) {
        this.data = data;
        this.offset = offset;
        this.size = 6;
    }

    @Override
    public final Object get(int i) {
        // i is checked against the fixed size of 6 before the array read.
        ValueOps.checkIndex(i, this.size);
        Object element = this.data[this.offset + i + i];
        // fails fast on a missing entry
        element.getClass();
        return element;
    }

    @Override
    public final int size() {
        return this.size;
    }
}
