/*
 * Immutable set of exactly one element. Membership, hashing and the string form all come from that
 * element's own equals, hashCode and toString.
 */
package app.collect;

import java.util.Iterator;

public final class SingletonImmutableSet extends ImmutableCollection2 {
   public final transient Object element;

   public SingletonImmutableSet(Object element) {
   this.element = element;}

   /**
    * Writes the element at index 0 and returns 1; target needs at least one slot.
    */
   @Override
   public final int copyInto(Object[] target) {
      target[0] = this.element;
      return 1;
   }

   public final boolean contains(Object value) {
      return this.element.equals(value);
   }

   public final int hashCode() {
      return this.element.hashCode();
   }

   public final Iterator  iterator() {
      return new SingletonIterator(this.element);
   }

   public final int size() {
      return 1;
   }

   public final String toString() {
      String text = this.element.toString();
      // Produces the element's text in brackets, for example "[a]".
      return com.google.protobuf.SharedHelpers.concat("[", text, "]");
   }
}
