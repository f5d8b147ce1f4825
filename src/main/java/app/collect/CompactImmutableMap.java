/*
 * Immutable map of exactly six entries, stored in one array that holds each key at an even index
 * and its value at the next odd index, plus an open-addressing hash table of array positions. The
 * static factory fills the array, rejects null keys, null values and duplicate keys, and builds
 * the table. get probes that table the same way the factory filled it. The key set, values and
 * entry set are views over the same array, made on first use and cached in transient fields, and
 * clear, put, putAll and remove throw UnsupportedOperationException.
 */
package app.collect;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class CompactImmutableMap implements Map, Serializable {
   /**
    * Cached views; each is null until the first call that needs it, then reused for the life of
    * the map.
    */
   public transient ImmutableMapEntrySet entrySetView;
   public transient ImmutableMapKeySet keySetView;
   public transient StridedArrayList valuesView;
   /**
    * A byte[], short[] or int[] by table size; each filled slot holds the even index of a key in
    * keysAndValues, and that key's value sits at the index plus one.
    */
   public final transient Object hashTable;
   /**
    * Pair i occupies indexes 2i and 2i+1.
    */
   public final transient Object[] keysAndValues;

   /**
    * Stores both arrays as given with no check; get only works if the table was built from this
    * array with ValueOps.smearHash and linear probing, as the factory does.
    */
   public CompactImmutableMap(Object hashTable, Object[] keysAndValues) {
   this.hashTable = hashTable;
   this.keysAndValues = keysAndValues;}

   /**
    * The sixth key is paired with a fixed string literal rather than a parameter, so the map
    * always starts from six pairs in a twelve-slot array.
    */
   public static CompactImmutableMap fromKeysAndValues(String key0, String value0, String key1, String value1, String key2, String value2, String key3, String value3, String key4, String value4, String key5) {
      Object[] keysAndValues = new Object[]{key0, value0, key1, value1, key2, value2, key3, value3, key4, value4, key5, "&cu"};
      ValueOps.checkPositionIndex(6, 6);
      // The table size picks the slot width below: byte up to 128 slots, short up to 32768, int
      // beyond that.
      int tableSize = ImmutableCollection2.chooseTableSize(6);
      int mask = tableSize - 1;
      DuplicateKeyEntry duplicate = null;
      // Open-addressing table of key positions; its element width depends on the table size.
      Object table;
      if(tableSize <= 128) {
         byte[] byteTable = new byte[tableSize];
         table = byteTable;
         // Filling with -1 marks every slot empty; read back unsigned as 255, it cannot clash with
         // a stored position, which is at most 10 here.
         Arrays.fill(byteTable, (byte)-1);
         int entryIndex = 0;
         int uniqueCount = 0;
         // entryIndex walks the input pairs and uniqueCount counts the keys kept. After a
         // duplicate, later pairs shift down so the kept pairs stay contiguous: if the third key
         // equals the first, its value replaces the first value, uniqueCount stays 2, and the
         // fourth pair moves from indexes 6 and 7 to 4 and 5.
         while(entryIndex < 6) {
            int outIndex = uniqueCount * 2;
            int inIndex = entryIndex * 2;
            Object key = keysAndValues[inIndex];
            // Throws NullPointerException for a null key; the same call on the value rejects null
            // values.
            key.getClass();
            Object value = keysAndValues[inIndex ^ 1];
            value.getClass();
            // Must use the same hash spreading as get, or lookups would start probing at a
            // different bucket.
            int bucket = ValueOps.smearHash(key.hashCode());
            while(true) {
               // Masking keeps the probe inside the table; a collision steps to the next bucket
               // (linear probing) and wraps at the end.
               bucket &= mask;
               int slot = byteTable[bucket] & 255;
               if(slot == 255) {
                  byteTable[bucket] = (byte)outIndex;
                  // The pair is copied only after a duplicate has been dropped; otherwise it is
                  // already at outIndex.
                  if(uniqueCount < entryIndex) {
                     keysAndValues[outIndex] = key;
                     keysAndValues[outIndex ^ 1] = value;
                  }

                  ++uniqueCount;
               } else {
                  // A filled slot with a different key is a collision; an equal key is a
                  // duplicate.
                  if(!key.equals(keysAndValues[slot])) {
                     ++bucket;
                     continue;
                  }

                  // Stored positions are even, so slot ^ 1 equals slot + 1, the value index.
                  int valueIndex = slot ^ 1;
                  // Records the key with the new and the earlier value, then keeps the newer
                  // value; on several duplicates only the last one is remembered.
                  duplicate = new DuplicateKeyEntry(key, value, Objects.requireNonNull(keysAndValues[valueIndex]));
                  keysAndValues[valueIndex] = value;
               }

               ++entryIndex;
               break;
            }
         }

         // Any duplicate leaves uniqueCount below 6. Wrapping the table with the count and the
         // duplicate is the signal checked after the branches.
         if(uniqueCount != 6) {
            table = new Object[]{table, uniqueCount, duplicate};
         }
      } else if(tableSize <= 32768) {
         short[] shortTable = new short[tableSize];
         table = shortTable;
         Arrays.fill(shortTable, (short)-1);
         int entryIndex = 0;
         int uniqueCount = 0;
         while(entryIndex < 6) {
            int outIndex = uniqueCount * 2;
            int inIndex = entryIndex * 2;
            Object key = keysAndValues[inIndex];
            key.getClass();
            Object value = keysAndValues[inIndex ^ 1];
            value.getClass();
            int bucket = ValueOps.smearHash(key.hashCode());
            while(true) {
               bucket &= mask;
               char slot = (char)shortTable[bucket];
               if(slot == '\uffff') {
                  shortTable[bucket] = (short)outIndex;
                  if(uniqueCount < entryIndex) {
                     keysAndValues[outIndex] = key;
                     keysAndValues[outIndex ^ 1] = value;
                  }

                  ++uniqueCount;
               } else {
                  if(!key.equals(keysAndValues[slot])) {
                     ++bucket;
                     continue;
                  }

                  int valueIndex = slot ^ 1;
                  duplicate = new DuplicateKeyEntry(key, value, Objects.requireNonNull(keysAndValues[valueIndex]));
                  keysAndValues[valueIndex] = value;
               }

               ++entryIndex;
               break;
            }
         }

         if(uniqueCount != 6) {
            table = new Object[]{table, uniqueCount, duplicate};
         }
      } else {
         // Same algorithm with an int table, where -1 marks an empty slot directly.
         int[] intTable = new int[tableSize];
         table = intTable;
         Arrays.fill(intTable, -1);
         int entryIndex = 0;
         int uniqueCount = 0;
         while(entryIndex < 6) {
            int outIndex = uniqueCount * 2;
            int inIndex = entryIndex * 2;
            Object key = keysAndValues[inIndex];
            key.getClass();
            Object value = keysAndValues[inIndex ^ 1];
            value.getClass();
            int bucket = ValueOps.smearHash(key.hashCode());
            while(true) {
               bucket &= mask;
               int slot = intTable[bucket];
               if(slot == -1) {
                  intTable[bucket] = outIndex;
                  if(uniqueCount < entryIndex) {
                     keysAndValues[outIndex] = key;
                     keysAndValues[outIndex ^ 1] = value;
                  }

                  ++uniqueCount;
               } else {
                  if(!key.equals(keysAndValues[slot])) {
                     ++bucket;
                     continue;
                  }

                  int valueIndex = slot ^ 1;
                  duplicate = new DuplicateKeyEntry(key, value, Objects.requireNonNull(keysAndValues[valueIndex]));
                  keysAndValues[valueIndex] = value;
               }

               ++entryIndex;
               break;
            }
         }

         if(uniqueCount != 6) {
            table = new Object[]{table, uniqueCount, duplicate};
         }
      }

      // A wrapped table means at least one key occurred twice.
      if(table instanceof Object[]) {
         DuplicateKeyEntry reported = (DuplicateKeyEntry)((Object[])table)[2];
         reported.getClass();
         Object key;
         // Duplicate keys always end here, so no map is built from input with a repeated key.
         throw new IllegalArgumentException("Multiple entries with same key: " + String.valueOf(key = reported.key) + "=" + reported.value1 + " and " + key + "=" + reported.value2);
      }

      return new CompactImmutableMap(table, keysAndValues);
   }

   public final void clear() {
      throw new UnsupportedOperationException();
   }

   /**
    * Relies on get returning null only for absent keys, which holds because the factory rejects
    * null values.
    */
   public final boolean containsKey(Object key) {
      boolean contained;
      if(this.get(key) != null) {
         contained = true;
      } else {
         contained = false;
      }

      return contained;
   }

   public final boolean containsValue(Object value) {
      if(this.valuesView == null) {
         // The values view reads the shared array starting at index 1, where the first value sits.
         StridedArrayList values = new StridedArrayList(1, this.keysAndValues);
         this.valuesView = values;
      }

      return this.valuesView.contains(value);
   }

   public final Set entrySet() {
      if(this.entrySetView == null) {
         this.entrySetView = new ImmutableMapEntrySet(this, this.keysAndValues);
      }

      return this.entrySetView;
   }

   /**
    * Compares entry sets, so any Map with the same mappings is equal, whatever its class.
    */
   public final boolean equals(Object other) {
      boolean equal;
      if(this == other) {
         equal = true;
      } else if(other instanceof Map) {
         equal = this.entrySet().equals(((Map)other).entrySet());
      } else {
         equal = false;
      }

      return equal;
   }

   /**
    * Returns null for a null key, a null table, or when probing reaches an empty slot. Probing can
    * stop there because the factory placed every key at the first free bucket from its smeared
    * hash.
    */
   public final Object get(Object key) {
      Object result;
      found: {
         notFound: {
            if(key != null) {
               Object table = this.hashTable;
               if(table != null) {
                  Object[] keysAndValues = this.keysAndValues;
                  if(table instanceof byte[]) {
                     byte[] byteTable = (byte[])table;
                     int mask = byteTable.length - 1;
                     int bucket = ValueOps.smearHash(key.hashCode());

                     while(true) {
                        bucket &= mask;
                        // Masking with 255 reads the byte unsigned, so the -1 fill shows up as
                        // 255.
                        int slot = byteTable[bucket] & 255;
                        if(slot == 255) {
                           break notFound;
                        }

                        if(key.equals(keysAndValues[slot])) {
                           result = keysAndValues[slot ^ 1];
                           break found;
                        }

                        ++bucket;
                     }
                  } else if(table instanceof short[]) {
                     short[] shortTable = (short[])table;
                     int mask = shortTable.length - 1;
                     int bucket = ValueOps.smearHash(key.hashCode());

                     while(true) {
                        bucket &= mask;
                        char slot = (char)shortTable[bucket];
                        if(slot == '\uffff') {
                           break notFound;
                        }

                        if(key.equals(keysAndValues[slot])) {
                           result = keysAndValues[slot ^ 1];
                           break found;
                        }

                        ++bucket;
                     }
                  } else {
                     int[] intTable = (int[])table;
                     int mask = intTable.length - 1;
                     int bucket = ValueOps.smearHash(key.hashCode());

                     while(true) {
                        bucket &= mask;
                        int slot = intTable[bucket];
                        if(slot == -1) {
                           // Leaves the loop into the shared not-found path, which sets the result
                           // to null.
                           break;
                        }

                        if(key.equals(keysAndValues[slot])) {
                           result = keysAndValues[slot ^ 1];
                           break found;
                        }

                        ++bucket;
                     }
                  }
               }
            }
         }

         result = null;
      }

      if(result == null) {
         result = null;
      }

      return result;
   }

   /**
    * A null from get can only mean a missing key, since no stored value is null.
    */
   public final Object getOrDefault(Object key, Object defaultValue) {
      Object value = this.get(key);
      if(value != null) {
         defaultValue = value;
      }

      return defaultValue;
   }

   /**
    * Sums the entries' hash codes, as the Map contract requires, so maps equal under equals get
    * the same hash. It also builds the entry-set view if it is still missing.
    */
   public final int hashCode() {
      if(this.entrySetView == null) {
         this.entrySetView = new ImmutableMapEntrySet(this, this.keysAndValues);
      }

      Iterator iterator = this.entrySetView.iterator();
      int hash = 0;

      while(true) {
         // Requires the entry set's iterator to be a ListViewIterator; any other type fails this
         // cast.
         ListViewIterator entries = (ListViewIterator)iterator;
         if(!entries.hasNext()) {
            return hash;
         }

         Object entry = entries.next();
         hash += entry != null ? entry.hashCode() : 0;
      }
   }

   public final boolean isEmpty() {
      boolean empty;
      if(this.size() == 0) {
         empty = true;
      } else {
         empty = false;
      }

      return empty;
   }

   public final Set keySet() {
      ImmutableMapKeySet keys = this.keySetView;
      if(keys == null) {
         // Keys are read from index 0 of the shared array; the key-set view also keeps a reference
         // to this map.
         StridedArrayList keyList = new StridedArrayList(0, this.keysAndValues);
         ImmutableMapKeySet created = new ImmutableMapKeySet(this, keyList);
         this.keySetView = created;
         keys = created;
      }

      return keys;
   }

   public final Object put(Object key, Object value) {
      throw new UnsupportedOperationException();
   }

   public final void putAll(Map map) {
      throw new UnsupportedOperationException();
   }

   public final Object remove(Object key) {
      throw new UnsupportedOperationException();
   }

   /**
    * Fixed at six, the number of pairs the factory builds.
    */
   public final int size() {
      return 6;
   }

   public final String toString() {
      // Sizes the buffer at 8 characters per entry (48), capped at 2^30.
      int capacity = (int)Math.min((long)(6 * 8), 1073741824L);
      StringBuilder builder = new StringBuilder(capacity);
      builder.append('{');
      Iterator iterator = this.entrySet().iterator();
      boolean first = true;

      while((iterator).hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         // Puts ", " before every entry but the first, giving "{k1=v1, k2=v2}".
         if(!first) {
            builder.append(", ");
         }

         first = false;
         builder.append(entry.getKey());
         builder.append('=');
         builder.append(entry.getValue());
      }

      builder.append('}');
      return builder.toString();
   }

   /**
    * Returns the same cached view that containsValue uses.
    */
   public final Collection values() {
      if(this.valuesView == null) {
         StridedArrayList values = new StridedArrayList(1, this.keysAndValues);
         this.valuesView = values;
      }

      return this.valuesView;
   }
}
