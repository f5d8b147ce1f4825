/*
 * Closed int range whose queries use only first and last, never step.
 */
package ranges;

public final class IntRange extends IntProgression {
  /**
   * 1..0 is empty because first exceeds last.
   */
  public static final IntRange EMPTY = new IntRange(1, 0, 1);

  public final boolean contains(int value) {
    boolean result;
    // Checks only the bounds: range 0..10 with step 3 still contains 5.
    if (this.first <= value && value <= this.last) {
      result = true;
    } else {
      result = false;
    }
    return result;
  }

  public final boolean equals(Object other) {
    if (other instanceof IntRange) {
      // Any two empty ranges are equal whatever their bounds, e.g. 5..2 equals EMPTY.
      if (isEmpty() && ((IntRange)other).isEmpty()) {
        return true;
      }
      if (this.first != ((IntRange)other).first)
        return false; 
      if (this.last != ((IntRange)other).last)
        return false; 
      return true;
    } 
    return false;
  }

  public final int hashCode() {
    // A single hash for every empty range keeps hashCode consistent with equals.
    if (isEmpty())
      return -1; 
    // Example: 2..5 hashes to 2*31+5 = 67.
    return this.first * 31 + this.last;
  }

  public final boolean isEmpty() {
    boolean result;
    if (this.first > this.last) {
      result = true;
    } else {
      result = false;
    } 
    return result;
  }

  public final String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(this.first);
    stringBuilder.append("..");
    stringBuilder.append(this.last);
    return stringBuilder.toString();
  }
  public IntRange (int start, int endInclusive, int step) {
    super(start ,endInclusive, step);
  }
}
