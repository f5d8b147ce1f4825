/*
 * Immutable set that keeps its elements in order in one array and also in an open-addressing hash
 * table for membership tests. contains probes the table, and iteration, copying and asList read
 * the ordered array. The hash code is stored ready-made rather than recomputed.
 */
package app.collect;

import java.util.Iterator;

public final class RegularImmutableSet extends ImmutableCollection2 {
   public static final Object[] EMPTY_ARRAY = new Object[0];
   /**
    * An empty table makes contains return false without hashing.
    */
   public static final RegularImmutableSet EMPTY = new RegularImmutableSet(0, 0, 0, EMPTY_ARRAY, EMPTY_ARRAY);
   public final transient Object[] elements;
   public final transient int hash;
   /**
    * Stores elements themselves, with null marking an empty slot; hashMask is applied to every
    * probe index.
    */
   public final transient Object[] hashTable;
   /**
    * Used as a bitmask on the smeared hash to keep probes in the table.
    */
   public final transient int hashMask;
   public final transient int count;

   public RegularImmutableSet(int hash, int hashMask, int count, Object[] elements, Object[] hashTable) {
   this.elements = elements;
   this.hash = hash;
   this.hashTable = hashTable;
   this.hashMask = hashMask;
   this.count = count;}

   @Override
   public final int copyInto(Object[] target) {
      Object[] source = this.elements;
      int copied = this.count;
      System.arraycopy(source, 0, target, 0, copied);
      return copied;
   }

   public final boolean contains(Object value) {
      Object[] table;
      boolean found;
      // A null value is never found and does not reach hashCode.
      if(value != null) {
         table = this.hashTable;
         if(table.length != 0) {
            int bucket = ValueOps.smearHash(value.hashCode());

            while(true) {
               // Linear probing: a collision moves one bucket forward, and the mask wraps it to
               // the start.
               bucket &= this.hashMask;
               Object candidate = table[bucket];
               // An empty slot ends the search, since an element is never stored past the first
               // empty slot of its probe run.
               if(candidate == null) {
                  found = false;
                  break;
               }

               if(candidate.equals(value)) {
                  found = true;
                  break;
               }

               ++bucket;
            }

            return found;
         }
      }

      found = false;
      return found;
   }

   @Override
   public final int getCount() {
      return this.count;
   }

   @Override
   public final int getOffset() {
      return 0;
   }

   @Override
   public final Object[] getElements() {
      return this.elements;
   }

   public final int hashCode() {
      return this.hash;
   }

   public final Iterator iterator() {
      // The list view is built once and cached in the shared cachedList field; later calls reuse
      // it.
      BaseList list = this.cachedList;
      if(list == null) {
         list = this.asList();
         this.cachedList = list;
      }

      return list.listIterator(0);
   }

   public final BaseList asList() {
      ListViewIterator emptyIterator = BaseList.EMPTY_ITERATOR;
      int size = this.count;
      // A zero count gives the shared empty list instead of a new wrapper.
      return size == 0 ? RegularImmutableList.EMPTY : new RegularImmutableList(size, this.elements);
   }

   public final int size() {
      return this.count;
   }
}
