/*
 * Gives a live Map.Entry view of one slot of an ArrayBackedMap. The entry keeps the map, the slot
 * index and the map's modCount at creation, and reads the key and value from the map's keysArray
 * and valuesArray at that index. Each accessor checks that modCount has not changed since
 * creation, so the entry fails fast once the map is altered. setValue also requires the map to be
 * mutable and may allocate the value array.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Map;

/**
 * Entrada de un {@link ArrayBackedMap}.
 */
public final class ArrayMapEntry<K, V> implements Map.Entry<K, V>, MutableEntryMarker {
    public final int index;
    /**
     * The map's modCount as captured by the constructor; any later change to the map makes every
     * accessor throw.
     */
    public final int expectedModCount;
    public final ArrayBackedMap map;

    public ArrayMapEntry(ArrayBackedMap map, int index) {
        this.map = map;
        this.index = index;
        this.expectedModCount = map.modCount;
    }

    /**
     * Called first by getKey, getValue and setValue; equals, hashCode and toString reach it
     * through those methods.
     */
    public final void checkForComodification() {
        if (this.map.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException("The backing map has been modified after this entry was obtained.");
        }
    }

    @Override // java.util.Map.Entry
    public final boolean equals(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            // Compares both key and value through Equality.areEqual, so equality holds against any
            // Map.Entry implementation.
            if (Equality.areEqual(entry.getKey(), getKey()) && Equality.areEqual(entry.getValue(), getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override // java.util.Map.Entry
    public final K getKey() {
        checkForComodification();
        return (K) this.map.keysArray[this.index];
    }

    @Override // java.util.Map.Entry
    public final V getValue() {
        checkForComodification();
        Object[] values = this.map.valuesArray;
        // Dereferences the array, so a null valuesArray raises NullPointerException before the
        // index is read.
        values.getClass();
        return (V) values[this.index];
    }

    @Override // java.util.Map.Entry
    public final int hashCode() {
        K key = getKey();
        int hashCode = key != null ? key.hashCode() : 0;
        V value = getValue();
        // Combines the two hashes with XOR and treats null as 0; for example, a key hash of 6 and
        // a value hash of 3 give 5.
        return hashCode ^ (value != null ? value.hashCode() : 0);
    }

    @Override // java.util.Map.Entry
    public final V setValue(V value) {
        checkForComodification();
        this.map.checkIsMutable();
        Object[] values = this.map.valuesArray;
        // When valuesArray is null, it is created on first write with the same length as
        // keysArray, so the index is valid in both arrays.
        if (values == null) {
            int length = this.map.keysArray.length;
            if (length < 0) {
                Preconditions.throwIllegalArgument("capacity must be non-negative.");
                return null;
            }
            values = new Object[length];
            this.map.valuesArray = values;
        }
        // Returns the previous value, which is null in a newly allocated array.
        V old = (V) values[this.index];
        values[this.index] = value;
        return old;
    }

    @Override
    public final String toString() {
        return getKey() + "=" + getValue();
    }
}
