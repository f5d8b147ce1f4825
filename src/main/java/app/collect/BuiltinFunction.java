/*
 * Runs one of a fixed set of script-style operations on EvalValue arguments, chosen by the integer
 * code given at construction. Most codes act on an ArrayValue passed first: searching, joining,
 * slicing, splicing, stacking, reversing, sorting, and iterating with a FunctionValue callback.
 * The rest are a property-presence check, ordering and equality comparisons, numeric negation and
 * logical not. Every branch first checks argument count and types with Preconditions. Callback
 * operations pass the caller's state object to the callback's invoker, together with the element,
 * its index as a NumberValue and the array, and they skip positions for which hasElement is false.
 */
package app.collect;

import android.text.TextUtils;

import app.util.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Built-in array, comparison and logic operations, selected by operation code.
 */
public final class BuiltinFunction extends BaseFunction {
    /**
     * The code is stored as given, and any value outside 0 through 28 falls to the default branch
     * of call, which is a comparison.
     */
    public BuiltinFunction(int i) {
        this.operation = i;
    }

    /**
     * Shared instance for operation 0, the property-presence check.
     */
    public static final BuiltinFunction instance = new BuiltinFunction(0);
    public final int operation;

    /**
     * The state argument is not read here; it is only handed to callbacks and to the sort
     * comparator wrapper.
     */
    @Override
    public final EvalValue call(com.google.android.gms.internal.measurement.x_2 state, EvalValue... evalValues) {
        // Held in a local so that branches can compare arguments by reference against the
        // UNDEFINED singleton and can return it for empty or absent cases.
        EvalValue undefined = InternalValue.UNDEFINED;
        switch (this.operation) {
            // Property-presence test. Arrays and strings report true for length and for in-range
            // index keys. Other values look the key up in their properties map, and a null map
            // counts as absent.
            case 0: {
                Preconditions.checkArgument(evalValues.length == 2);
                EvalValue target = evalValues[0];
                EvalValue key = evalValues[1];
                Preconditions.checkArgument(!ValueOps.isNullOrUndefined(target));
                Preconditions.checkArgument(!ValueOps.isNullOrUndefined(key));
                // All lookups use the key's string form from toStr; the numeric form is used only
                // to recognize indices.
                String str = ValueOps.toStr(key);
                if (target instanceof ArrayValue) {
                    if ("length".equals(str)) {
                        return new BooleanValue(Boolean.TRUE);
                    }
                    double number = ValueOps.toNumber(key);
                    // An index must be a whole number whose decimal text equals the key string, so
                    // a key such as "01" is rejected even if it converts to 1. With three
                    // elements, "2" is present and "3" is not.
                    if (number == Math.floor(number)) {
                        int i = (int) number;
                        if (str.equals(Integer.toString(i)) && i >= 0 && i < ((ArrayValue) target).elements.size()) {
                            return new BooleanValue(Boolean.TRUE);
                        }
                    }
                } else if (target instanceof StringValue) {
                    if ("length".equals(str)) {
                        return new BooleanValue(Boolean.TRUE);
                    }
                    double number = ValueOps.toNumber(key);
                    if (number == Math.floor(number)) {
                        int i = (int) number;
                        if (str.equals(Integer.toString(i)) && i >= 0 && i < ((StringValue) target).value.length()) {
                            return new BooleanValue(Boolean.TRUE);
                        }
                    }
                    return new BooleanValue(Boolean.FALSE);
                }
                // Arrays reach this line when the key is neither length nor an in-range index, so
                // they can still report named properties; strings cannot, because they returned
                // false above.
                Map map = target.properties;
                return new BooleanValue(map != null && map.containsKey(str));
            }
            // Concatenation builds a new list and leaves the first array untouched. Array
            // arguments after the first are spread one level and other arguments are appended as
            // they are, so [1], [2, 3], 4 yields [1, 2, 3, 4], while an array nested inside an
            // argument stays nested.
            case 1: {
                Preconditions.checkArgument(evalValues.length > 0);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                ArrayValue array = (ArrayValue) evalValues[0];
                ArrayList result = new ArrayList();
                for (EvalValue element : (ArrayList<EvalValue>) array.elements) {
                    result.add(element);
                }
                for (int i = 1; i < evalValues.length; i++) {
                    EvalValue value = evalValues[i];
                    if (value instanceof ArrayValue) {
                        for (EvalValue element : (ArrayList<EvalValue>) ((ArrayValue) value).elements) {
                            result.add(element);
                        }
                    } else {
                        result.add(value);
                    }
                }
                return new ArrayValue(result);
            }
            // Every: stops at the first falsy callback result. An empty array, or one with only
            // missing positions, gives true.
            case 2: {
                Preconditions.checkArgument(evalValues.length == 2);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                Preconditions.checkArgument(evalValues[1] instanceof FunctionValue);
                ArrayValue array = (ArrayValue) evalValues[0];
                FunctionValue callback = (FunctionValue) evalValues[1];
                ArrayList elements = array.elements;
                int size = elements.size();
                boolean result = true;
                // The bound checks both the size taken before the loop and the current size.
                // Elements the callback appends are therefore not visited, and a callback that
                // shrinks the array ends the loop instead of reading past the end.
                for (int i = 0; result && i < size && i < array.elements.size(); i++) {
                    if (array.hasElement(i)) {
                        result = ValueOps.toBoolean(callback.invoker.invoke(state, (EvalValue) elements.get(i), new NumberValue(Double.valueOf((double) i)), array));
                    }
                }
                return new BooleanValue(result);
            }
            // Filter: collects, in order, the present elements whose callback result is truthy
            // into a new array; missing positions never appear in the result.
            case 3: {
                Preconditions.checkArgument(evalValues.length == 2);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                Preconditions.checkArgument(evalValues[1] instanceof FunctionValue);
                ArrayValue array = (ArrayValue) evalValues[0];
                FunctionValue callback = (FunctionValue) evalValues[1];
                ArrayList elements = array.elements;
                int size = elements.size();
                ArrayList result = new ArrayList();
                // Same double bound as in the every loop.
                for (int i = 0; i < size && i < array.elements.size(); i++) {
                    if (array.hasElement(i) && ValueOps.toBoolean(callback.invoker.invoke(state, (EvalValue) elements.get(i), new NumberValue(Double.valueOf((double) i)), array))) {
                        result.add((EvalValue) elements.get(i));
                    }
                }
                return new ArrayValue(result);
            }
            // ForEach: calls the callback on each present element for its side effects and returns
            // UNDEFINED.
            case 4: {
                Preconditions.checkArgument(evalValues.length == 2);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                Preconditions.checkArgument(evalValues[1] instanceof FunctionValue);
                ArrayValue array = (ArrayValue) evalValues[0];
                FunctionValue callback = (FunctionValue) evalValues[1];
                ArrayList elements = array.elements;
                int size = elements.size();
                for (int i = 0; i < size && i < array.elements.size(); i++) {
                    if (array.hasElement(i)) {
                        callback.invoker.invoke(state, (EvalValue) elements.get(i), new NumberValue(Double.valueOf((double) i)), array);
                    }
                }
                return undefined;
            }
            // IndexOf: returns the position of the first present element strictly equal to the
            // second argument, or -1. When the second argument is absent, the search is for
            // UNDEFINED.
            case 5: {
                int length = evalValues.length;
                Preconditions.checkArgument(length > 0 && length <= 3);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                ArrayValue array = (ArrayValue) evalValues[0];
                EvalValue target = length < 2 ? undefined : evalValues[1];
                EvalValue fromIndex = length < 3 ? undefined : evalValues[2];
                ArrayList elements = array.elements;
                int size = elements.size();
                int i = 0;
                // A negative start counts back from the end and is clamped at 0: with five
                // elements, -2 starts at 3 and -9 starts at 0. A start at or past the size skips
                // the loop and yields -1.
                if (fromIndex != undefined) {
                    int integer = (int) ValueOps.toInteger(fromIndex);
                    i = integer >= 0 ? integer : Math.max(size - Math.abs(integer), 0);
                }
                int found = -1;
                while (true) {
                    if (i >= size) {
                        break;
                    } else if (array.hasElement(i) && ValueOps.strictEquals(target, (EvalValue) elements.get(i))) {
                        found = i;
                        break;
                    } else {
                        i++;
                    }
                }
                return new NumberValue(Double.valueOf((double) found));
            }
            // Join: the separator defaults to a comma, and the comma is also used when the
            // separator argument is the UNDEFINED value.
            case 6: {
                int length = evalValues.length;
                Preconditions.checkArgument(length == 1 || length == 2);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                ArrayList elements = ((ArrayValue) evalValues[0]).elements;
                String separator = ",";
                if (length >= 2) {
                    EvalValue separatorValue = evalValues[1];
                    if (separatorValue != undefined) {
                        separator = ValueOps.toStr(separatorValue);
                    }
                }
                ArrayList parts = new ArrayList();
                for (EvalValue element : (ArrayList<EvalValue>) elements) {
                    // NULL and UNDEFINED elements become empty strings, so elements a, NULL, b
                    // joined with the default separator give "a,,b".
                    if (element == InternalValue.NULL || element == undefined) {
                        parts.add("");
                    } else {
                        parts.add(ValueOps.toStr(element));
                    }
                }
                return new StringValue(TextUtils.join(separator, parts));
            }
            // LastIndexOf: searches backwards from the last element, or from the third argument
            // when one is given, for a present element strictly equal to the second argument.
            case 7: {
                int length = evalValues.length;
                Preconditions.checkArgument(length > 0 && length <= 3);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                ArrayValue array = (ArrayValue) evalValues[0];
                EvalValue target = length < 2 ? undefined : evalValues[1];
                ArrayList elements = array.elements;
                int size = elements.size();
                int i = size - 1;
                // With five elements, a start of -2 begins at 3 and a start of 10 is clamped to 4.
                // A negative start larger than the size leaves i below 0, so the result is -1.
                if (length == 3) {
                    int integer = (int) ValueOps.toInteger(evalValues[2]);
                    if (integer < 0) {
                        i = size - Math.abs(integer);
                    } else {
                        i = Math.min(integer, i);
                    }
                }
                int found = -1;
                while (true) {
                    if (i < 0) {
                        break;
                    } else if (array.hasElement(i) && ValueOps.strictEquals(target, (EvalValue) elements.get(i))) {
                        found = i;
                        break;
                    } else {
                        i--;
                    }
                }
                return new NumberValue(Double.valueOf((double) found));
            }
            // Map: the result has one entry for each visited position. Missing positions stay Java
            // null in the result, and a callback returning null or UNDEFINED fails the checkState.
            case 8: {
                Preconditions.checkArgument(evalValues.length == 2);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                Preconditions.checkArgument(evalValues[1] instanceof FunctionValue);
                ArrayValue array = (ArrayValue) evalValues[0];
                FunctionValue callback = (FunctionValue) evalValues[1];
                ArrayList elements = array.elements;
                int size = elements.size();
                ArrayList result = new ArrayList();
                for (int i = 0; i < size && i < array.elements.size(); i++) {
                    EvalValue mapped = null;
                    if (array.hasElement(i)) {
                        mapped = callback.invoker.invoke(state, (EvalValue) elements.get(i), new NumberValue(Double.valueOf((double) i)), array);
                        Preconditions.checkState(!ValueOps.isNullOrUndefined(mapped));
                    }
                    result.add(mapped);
                }
                return new ArrayValue(result);
            }
            // Pop: removes and returns the last element, changing the array; an empty array gives
            // UNDEFINED.
            case 9: {
                Preconditions.checkArgument(evalValues.length == 1);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                ArrayList elements = ((ArrayValue) evalValues[0]).elements;
                return elements.isEmpty() ? undefined : (EvalValue) elements.remove(elements.size() - 1);
            }
            // Push: appends every argument after the first and returns the new length.
            case 10: {
                int length = evalValues.length;
                Preconditions.checkArgument(length > 0);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                ArrayValue array = (ArrayValue) evalValues[0];
                int size = array.elements.size();
                // evalValues.length also counts the array itself, so size + length - 1 is the
                // final size. For example, two elements plus three pushed values (length 4)
                // reserves room for five, the values land at 2, 3 and 4, and the result is 5.
                array.ensureSize((size + length) - 1);
                for (int i = 1; i < evalValues.length; i++) {
                    EvalValue value = evalValues[i];
                    if (size >= 0) {
                        // The list is re-read on each pass and grown again when the write position
                        // is past its end, so each set targets an existing slot of the list the
                        // array currently holds.
                        ArrayList elements = array.elements;
                        if (size >= elements.size()) {
                            array.ensureSize(size + 1);
                        }
                        elements.set(size, value);
                        size++;
                    } else {
                        throw new IndexOutOfBoundsException();
                    }
                }
                return new NumberValue(Double.valueOf((double) size));
            }
            // Reduce: folds present elements from left to right. Each call passes the accumulator,
            // element, index and array to the callback, and its return value becomes the new
            // accumulator.
            case 11: {
                int length = evalValues.length;
                Preconditions.checkArgument(length == 2 || length == 3);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                Preconditions.checkArgument(evalValues[1] instanceof FunctionValue);
                ArrayValue array = (ArrayValue) evalValues[0];
                FunctionValue callback = (FunctionValue) evalValues[1];
                ArrayList elements = array.elements;
                int size = elements.size();
                EvalValue accumulator;
                int i;
                if (length != 3) {
                    // Without an initial value, start from the first present element.
                    Preconditions.checkState(size > 0);
                    // Example: with positions 0 and 1 missing and 2 present, first becomes 2, the
                    // accumulator is that element and folding resumes at 3. If no position is
                    // present, the checkState after the search fails.
                    accumulator = array.getElement(0);
                    int first = 0;
                    while (first < size && !array.hasElement(first)) {
                        first++;
                    }
                    if (first < size) {
                        accumulator = array.getElement(first);
                        i = first + 1;
                    } else {
                        i = 1;
                    }
                    Preconditions.checkState(first < size);
                } else {
                    // An explicit initial value is used as given, even when it is UNDEFINED, and
                    // folding starts at index 0.
                    accumulator = evalValues[2];
                    i = 0;
                }
                // Same double bound as in the every loop.
                while (i < size && i < array.elements.size()) {
                    if (array.hasElement(i)) {
                        accumulator = callback.invoker.invoke(state, accumulator, (EvalValue) elements.get(i), new NumberValue(Double.valueOf((double) i)), array);
                    }
                    i++;
                }
                return accumulator;
            }
            // ReduceRight: works like reduce but folds from the highest index down to 0.
            case 12: {
                int length = evalValues.length;
                Preconditions.checkArgument(length == 2 || length == 3);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                Preconditions.checkArgument(evalValues[1] instanceof FunctionValue);
                ArrayValue array = (ArrayValue) evalValues[0];
                FunctionValue callback = (FunctionValue) evalValues[1];
                ArrayList elements = array.elements;
                int size = elements.size();
                int i = size - 1;
                EvalValue accumulator;
                if (length != 3) {
                    // Without an initial value, start from the last present element.
                    Preconditions.checkState(size > 0);
                    // Example: with five elements and index 4 missing, last becomes 3, the
                    // accumulator is element 3, and folding continues from 2 downward.
                    accumulator = array.getElement(i);
                    int last = i;
                    while (last >= 0 && !array.hasElement(last)) {
                        last--;
                    }
                    if (last >= 0) {
                        accumulator = array.getElement(last);
                        i = last - 1;
                    } else {
                        i = size - 2;
                    }
                    Preconditions.checkState(last >= 0);
                } else {
                    // With an initial value, i stays at size - 1, so every present position is
                    // folded.
                    accumulator = evalValues[2];
                }
                while (i >= 0) {
                    if (array.hasElement(i)) {
                        accumulator = callback.invoker.invoke(state, accumulator, (EvalValue) elements.get(i), new NumberValue(Double.valueOf((double) i)), array);
                    }
                    i--;
                }
                return accumulator;
            }
            // Reverse: reorders the array's own list and returns the same array value.
            case 13:
                Preconditions.checkArgument(evalValues.length == 1);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                Collections.reverse(((ArrayValue) evalValues[0]).elements);
                return evalValues[0];
            // Shift: removes and returns the first element, moving the rest down one place; an
            // empty array gives UNDEFINED.
            case 14: {
                Preconditions.checkArgument(evalValues.length == 1);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                ArrayList elements = ((ArrayValue) evalValues[0]).elements;
                return elements.isEmpty() ? undefined : (EvalValue) elements.remove(0);
            }
            // Slice: copies a range into a new array without changing the source.
            case 15: {
                int length = evalValues.length;
                Preconditions.checkArgument(length == 2 || length == 3);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                ArrayValue array = (ArrayValue) evalValues[0];
                int begin = (int) ValueOps.toInteger(evalValues[1]);
                int start;
                // Negative bounds count from the end, and every bound is clamped into 0..size.
                // With five elements, -2 gives 3..5, (1, -1) gives 1..4, and (3, 1) gives an empty
                // result because end is raised to start.
                if (begin < 0) {
                    start = Math.max(array.elements.size() + begin, 0);
                } else {
                    start = Math.min(begin, array.elements.size());
                }
                int end = array.elements.size();
                ArrayList elements = array.elements;
                if (length == 3) {
                    int endArgument = (int) ValueOps.toInteger(evalValues[2]);
                    end = endArgument < 0 ? Math.max(elements.size() + endArgument, 0) : Math.min(endArgument, elements.size());
                }
                // The sublist view is copied, so the result does not share the source's backing
                // list.
                return new ArrayValue(new ArrayList(elements.subList(start, Math.max(start, end))));
            }
            // Some: stops at the first truthy callback result; an empty array gives false.
            case 16: {
                Preconditions.checkArgument(evalValues.length == 2);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                Preconditions.checkArgument(evalValues[1] instanceof FunctionValue);
                ArrayValue array = (ArrayValue) evalValues[0];
                FunctionValue callback = (FunctionValue) evalValues[1];
                ArrayList elements = array.elements;
                int size = elements.size();
                boolean result = false;
                for (int i = 0; !result && i < size && i < array.elements.size(); i++) {
                    if (array.hasElement(i)) {
                        result = ValueOps.toBoolean(callback.invoker.invoke(state, (EvalValue) elements.get(i), new NumberValue(Double.valueOf((double) i)), array));
                    }
                }
                return new BooleanValue(result);
            }
            // Sort: reorders the array's own list and returns the same array value. Without a
            // comparator argument, a DefaultOrder function is used, and the state goes to the
            // comparator wrapper so that callback comparators can run.
            case 17: {
                int length = evalValues.length;
                Preconditions.checkArgument(length == 1 || length == 2);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                ArrayValue array = (ArrayValue) evalValues[0];
                FunctionValue comparator;
                if (length == 2) {
                    Preconditions.checkArgument(evalValues[1] instanceof FunctionValue);
                    comparator = (FunctionValue) evalValues[1];
                } else {
                    comparator = new FunctionValue(new DefaultOrder(0));
                }
                Collections.sort(array.elements, new com.google.android.gms.internal.measurement.A_2(comparator, 1, state));
                return evalValues[0];
            }
            // Splice: removes a range in place, inserts the arguments from the fourth onward at
            // its start, and returns the removed elements as a new array. The start is computed as
            // in slice.
            case 18: {
                Preconditions.checkArgument(evalValues.length >= 3);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                ArrayValue array = (ArrayValue) evalValues[0];
                int begin = (int) ValueOps.toInteger(evalValues[1]);
                int start;
                if (begin < 0) {
                    start = Math.max(array.elements.size() + begin, 0);
                } else {
                    start = Math.min(begin, array.elements.size());
                }
                // The delete count is clamped to 0..(size - start). With five elements, (1, 2, x)
                // removes indices 1 and 2 and leaves e0, x, e3, e4, while (-1, 10) starts at 4 and
                // removes only the last element.
                int end = Math.min(Math.max((int) ValueOps.toInteger(evalValues[2]), 0), array.elements.size() - start) + start;
                ArrayList elements = array.elements;
                List subList = elements.subList(start, end);
                // Copied before clearing, because clear empties the view together with that range
                // of the backing list.
                ArrayList removed = new ArrayList(subList);
                subList.clear();
                ArrayList inserted = new ArrayList();
                for (int i = 3; i < evalValues.length; i++) {
                    inserted.add(evalValues[i]);
                }
                elements.addAll(start, inserted);
                return new ArrayValue(removed);
            }
            // Unshift: inserts the remaining arguments, in order, before the first element and
            // returns the new length.
            case 19: {
                Preconditions.checkArgument(evalValues.length > 0);
                Preconditions.checkArgument(evalValues[0] instanceof ArrayValue);
                ArrayValue array = (ArrayValue) evalValues[0];
                ArrayList inserted = new ArrayList();
                for (int i = 1; i < evalValues.length; i++) {
                    inserted.add(evalValues[i]);
                }
                array.elements.addAll(0, inserted);
                return new NumberValue(Double.valueOf((double) array.elements.size()));
            }
            // Comparisons: 20 is a <= b through lessOrEqual, 21 is b < a, 25 is a < b, and the
            // default is the negation of b <= a.
            case 20:
                Preconditions.checkArgument(evalValues.length == 2);
                return new BooleanValue(ValueOps.lessOrEqual(evalValues[0], evalValues[1]));
            case 21:
                Preconditions.checkArgument(evalValues.length == 2);
                return new BooleanValue(ValueOps.lessThan(evalValues[1], evalValues[0]));
            // Objects, arrays and functions are first turned into strings. The result is the
            // negation of left < right, but only when both sides are strings or both convert to
            // non-NaN numbers. Otherwise it is false, so a NaN operand never compares true here.
            case 22: {
                Preconditions.checkArgument(evalValues.length == 2);
                EvalValue left = evalValues[0];
                if ((left instanceof ObjectValue) || (left instanceof ArrayValue) || (left instanceof FunctionValue)) {
                    left = new StringValue(ValueOps.toStr(left));
                }
                EvalValue right = evalValues[1];
                if ((right instanceof ObjectValue) || (right instanceof ArrayValue) || (right instanceof FunctionValue)) {
                    right = new StringValue(ValueOps.toStr(right));
                }
                boolean result = false;
                if ((left instanceof StringValue && right instanceof StringValue)
                        || (!Double.isNaN(ValueOps.toNumber(left)) && !Double.isNaN(ValueOps.toNumber(right)))) {
                    result = !ValueOps.lessThan(left, right);
                }
                return new BooleanValue(result);
            }
            // Strict equality and its negation, with the arguments passed to strictEquals in
            // reverse order.
            case 23:
                Preconditions.checkArgument(evalValues.length == 2);
                return new BooleanValue(ValueOps.strictEquals(evalValues[1], evalValues[0]));
            case 24:
                Preconditions.checkArgument(evalValues.length == 2);
                return new BooleanValue(!ValueOps.strictEquals(evalValues[1], evalValues[0]));
            case 25:
                Preconditions.checkArgument(evalValues.length == 2);
                return new BooleanValue(ValueOps.lessThan(evalValues[0], evalValues[1]));
            // Same string coercion and NaN guard as in case 22, but the result is the negation of
            // right < left.
            case 26: {
                Preconditions.checkArgument(evalValues.length == 2);
                EvalValue left = evalValues[0];
                if ((left instanceof ObjectValue) || (left instanceof ArrayValue) || (left instanceof FunctionValue)) {
                    left = new StringValue(ValueOps.toStr(left));
                }
                EvalValue right = evalValues[1];
                if ((right instanceof ObjectValue) || (right instanceof ArrayValue) || (right instanceof FunctionValue)) {
                    right = new StringValue(ValueOps.toStr(right));
                }
                boolean result = false;
                if ((left instanceof StringValue && right instanceof StringValue)
                        || (!Double.isNaN(ValueOps.toNumber(left)) && !Double.isNaN(ValueOps.toNumber(right)))) {
                    result = !ValueOps.lessThan(right, left);
                }
                return new BooleanValue(result);
            }
            // Numeric negation of the argument's number form.
            case 27:
                Preconditions.checkArgument(evalValues.length == 1);
                return new NumberValue(Double.valueOf(-ValueOps.toNumber(evalValues[0])));
            // Logical not of the argument's truthiness.
            case 28:
                Preconditions.checkArgument(evalValues.length == 1);
                return new BooleanValue(!ValueOps.toBoolean(evalValues[0]));
            // Every code not matched above lands here, not only 29.
            default:
                Preconditions.checkArgument(evalValues.length == 2);
                return new BooleanValue(!ValueOps.lessOrEqual(evalValues[1], evalValues[0]));
        }
    }
}
