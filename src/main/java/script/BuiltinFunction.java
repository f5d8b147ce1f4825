/*
 * Implements a set of script built-ins, one per opcode, all dispatched from a single call method.
 * They cover control flow (blocks, if, switch, for-in, return), array and object literals,
 * property reads, writes and method application, arithmetic with explicit NaN, infinity and zero
 * rules, and string helpers. Most branches check argument counts and types with Preconditions, so
 * malformed input ends in an unchecked exception rather than a script value. Statement lists are
 * run through ValueOps.resolve or ValueOps.executeStatements. The shared InternalValue markers are
 * compared by identity to decide whether to stop, pass a completion up or go on.
 */
package script;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import text.FileNameUtil;
import app.util.Preconditions;

/**
 * The opcode is fixed at construction, so the same branch of call runs on every invocation of a
 * given instance.
 */
public final class BuiltinFunction extends BaseFunction {
    /**
     * Branch selector for call: values 0 through 28 have their own cases, and every other value,
     * negatives included, reaches the default substring-style branch.
     */
    public final int opcode;

    public BuiltinFunction(int i) {
        this.opcode = i;
    }

    /**
     * Runs the built-in chosen by opcode on already evaluated arguments, except where a branch
     * resolves or executes statement values itself. The scope is handed on to resolution, to
     * invokers and to the name-based calls made on it.
     */
    @Override
    public final EvalValue call(com.google.android.gms.internal.measurement.x_2 scope, EvalValue... args) {
        // Default pattern for the two regex branches when no pattern argument is supplied.
        String str = "";
        // Local aliases for the shared marker instances; every test against them below uses
        // identity, so a different InternalValue with equal contents would not match.
        InternalValue internalValue = InternalValue.CONTINUE;
        InternalValue internalValue2 = InternalValue.BREAK;
        InternalValue internalValue3 = InternalValue.NULL;
        InternalValue internalValue4 = InternalValue.UNDEFINED;
        switch (this.opcode) {
            // Takes exactly two arguments and yields the first unchanged; the second is only
            // counted.
            case 0:
                Preconditions.checkArgument(args.length == 2);
                return args[0];
            // Identity over exactly one argument.
            case 1:
                Preconditions.checkArgument(args.length == 1);
                return args[0];
            // Type-name query: UNDEFINED gives "undefined", and any value not caught by the
            // boolean, number, string or function tests gives "object", including NULL and arrays.
            case 2:
                Preconditions.checkArgument(args.length == 1);
                Preconditions.checkArgument(!(args[0] instanceof OpaqueValue));
                Preconditions.checkArgument(!ValueOps.isAbrupt(args[0]));
                EvalValue evalValue = args[0];
                return new StringValue(evalValue == internalValue4 ? "undefined" : evalValue instanceof BooleanValue ? "boolean" : evalValue instanceof NumberValue ? "number" : evalValue instanceof StringValue ? "string" : evalValue instanceof FunctionValue ? "function" : "object");
            // Method application: the arguments are the target, the method name and an ArrayValue
            // of call arguments.
            case 3:
                Preconditions.checkArgument(args.length == 3);
                Preconditions.checkArgument(args[1] instanceof StringValue);
                Preconditions.checkArgument(args[2] instanceof ArrayValue);
                EvalValue target = args[0];
                String str2 = ((StringValue) args[1]).value;
                ArrayList arrayList = ((ArrayValue) args[2]).list;
                Map map = target.properties;
                // An entry stored directly in the target's properties map takes precedence and
                // must itself be a function; it is called without a receiver.
                if (map != null && map.containsKey(str2)) {
                    EvalValue property = target.getProperty(str2);
                    if (property instanceof FunctionValue) {
                        return ((FunctionValue) property).invoker.invoke(scope, (EvalValue[]) arrayList.toArray(new EvalValue[arrayList.size()]));
                    } else {
                        throw new IllegalArgumentException(com.google.protobuf.SharedHelpers.concat("Apply TypeError: ", str2, " is not a function"));
                    }
                } else if (target.hasProperty(str2)) {
                    // Fallback for members that the target reports through hasProperty but does
                    // not hold in its map; their invoker expects the receiver ahead of the other
                    // arguments.
                    FunctionValue2 invoker = target.getInvoker(str2);
                    // the receiver is passed as the first argument
                    arrayList.add(0, target);
                    return invoker.invoke(scope, (EvalValue[]) arrayList.toArray(new EvalValue[arrayList.size()]));
                } else {
                    throw new IllegalArgumentException(com.google.protobuf.SharedHelpers.concat("Apply TypeError: object has no ", str2, " property"));
                }
            // Assignment to an existing name: the name must be a StringValue accepted by scope.G,
            // otherwise IllegalStateException is thrown. The value is passed to scope.E and is
            // also the result, so assignments can be chained.
            case 4:
                Preconditions.checkArgument(args.length == 2);
                Preconditions.checkArgument(args[0] instanceof StringValue);
                String str3 = ((StringValue) args[0]).value;
                if (!scope.G(str3)) {
                    throw new IllegalStateException("Attempting to assign to undefined variable ".concat(String.valueOf(str3)));
                }
                scope.E(args[1], str3);
                return args[1];
            // Block: resolves each statement in order and stops at the first BREAK, CONTINUE or
            // abrupt InternalValue, returning it so enclosing code can act on it. A block that
            // runs to the end yields UNDEFINED.
            case 5:
                Preconditions.checkArgument(args.length == 1);
                Preconditions.checkArgument(args[0] instanceof ArrayValue);
                Iterator it = ((ArrayValue) args[0]).list.iterator();
                while (it.hasNext()) {
                    EvalValue resolve = ValueOps.resolve(scope, (EvalValue) it.next());
                    if (resolve instanceof InternalValue && (resolve == internalValue2 || resolve == internalValue || ((InternalValue) resolve).abrupt)) {
                        return resolve;
                    }
                }
                return internalValue4;
            // Array literal from any number of arguments, where zero arguments give an empty
            // array. NULL and UNDEFINED may be elements, and any other InternalValue fails the
            // precondition.
            case 6:
                ArrayList arrayList2 = new ArrayList();
                for (int i2 = 0; i2 < args.length; i2++) {
                    EvalValue evalValue2 = args[i2];
                    Preconditions.checkArgument(!(evalValue2 instanceof InternalValue) || evalValue2 == internalValue4 || evalValue2 == internalValue3);
                    arrayList2.add(evalValue2);
                }
                return new ArrayValue(arrayList2);
            // Object literal from alternating key and value arguments. Keys pass through
            // toStringValue, so a key whose string form repeats an earlier one overwrites that
            // entry in the HashMap.
            case 7:
                HashMap hashMap = new HashMap();
                // The bound length - 1 pairs the arguments and drops an unpaired last one: with
                // three arguments only i2 = 0 runs, giving one entry.
                for (int i2 = 0; i2 < args.length - 1; i2 += 2) {
                    String stringValue2 = ValueOps.toStringValue(args[i2]);
                    EvalValue externalizeResult = args[i2 + 1];
                    if (externalizeResult instanceof InternalValue && externalizeResult != internalValue3 && externalizeResult != internalValue4) {
                        throw new IllegalStateException("Illegal InternalType found in CreateObject.");
                    }
                    hashMap.put(stringValue2, externalizeResult);
                }
                return new ObjectValue(hashMap);
            // Sequence: needs at least one argument and yields the last one, like a comma
            // expression.
            case 8:
                int length = args.length;
                Preconditions.checkArgument(length > 0);
                return args[length - 1];
            // For-in loop. The arguments are a variable name accepted by scope.G, the value whose
            // keys() are walked, and an ArrayValue of body statements.
            case 9:
                Preconditions.checkArgument(args.length == 3);
                Preconditions.checkArgument(args[0] instanceof StringValue);
                String str4 = ((StringValue) args[0]).value;
                Preconditions.checkArgument(scope.G(str4));
                EvalValue evalValue4 = args[1];
                Preconditions.checkNotNull(evalValue4);
                EvalValue evalValue3 = args[2];
                Preconditions.checkArgument(evalValue3 instanceof ArrayValue);
                ArrayList arrayList3 = ((ArrayValue) evalValue3).list;
                Iterator keys = evalValue4.keys();
                while (keys.hasNext()) {
                    // Each key is handed to scope.E together with the loop name before the body
                    // statements run for that key.
                    scope.E((EvalValue) keys.next(), str4);
                    InternalValue executeStatements = ValueOps.executeStatements(scope, arrayList3);
                    // BREAK ends the loop with UNDEFINED as the result; any other abrupt
                    // completion leaves at once and is passed up unchanged.
                    if (executeStatements == internalValue2) {
                        break;
                    } else if (executeStatements.abrupt) {
                        return executeStatements;
                    }
                }
                return internalValue4;
            // Property read of key args[1] on receiver args[0]. A NULL or UNDEFINED receiver that
            // is not a string fails the precondition, and the key is compared in its toStringValue
            // form.
            case 10:
                Preconditions.checkArgument(args.length == 2);
                EvalValue evalValue5 = args[0];
                boolean isString = evalValue5 instanceof StringValue;
                EvalValue evalValue6 = args[1];
                Preconditions.checkArgument(isString || !ValueOps.isNullOrUndefined(evalValue5));
                Preconditions.checkArgument(!ValueOps.isAbrupt(evalValue5));
                Preconditions.checkArgument(!ValueOps.isAbrupt(evalValue6));
                String stringValue3 = ValueOps.toStringValue(evalValue6);
                // For arrays, "length" gives the size. A key counts as an index only when its
                // string form equals Integer.toString of its whole numeric value. An index whose
                // element comes back as UNDEFINED falls through to getProperty at the end.
                if (evalValue5 instanceof ArrayValue) {
                    ArrayValue arrayValue = (ArrayValue) evalValue5;
                    if ("length".equals(stringValue3)) {
                        return new NumberValue((double) arrayValue.list.size());
                    }
                    double number = ValueOps.toNumber(evalValue6);
                    if (number == Math.floor(number)) {
                        int i3 = (int) number;
                        if (stringValue3.equals(Integer.toString(i3))) {
                            EvalValue element = arrayValue.getElement(i3);
                            if (element != internalValue4) {
                                return element;
                            }
                        }
                    }
                } else if (isString) {
                    // Strings never reach getProperty. Apart from "length" and an in-range whole
                    // index, which yields a one-character string, every key reads as UNDEFINED,
                    // and so does a negative or too-large index.
                    StringValue stringValue4 = (StringValue) evalValue5;
                    if ("length".equals(stringValue3)) {
                        return new NumberValue((double) stringValue4.value.length());
                    }
                    double number2 = ValueOps.toNumber(evalValue6);
                    if (number2 == Math.floor(number2)) {
                        int i4 = (int) number2;
                        if (stringValue3.equals(Integer.toString(i4))) {
                            if (i4 >= 0) {
                                String str5 = stringValue4.value;
                                if (i4 < str5.length()) {
                                    return new StringValue(String.valueOf(str5.charAt(i4)));
                                }
                            }
                        }
                    }
                    return internalValue4;
                }
                return evalValue5.getProperty(stringValue3);
            // If statement: the arguments are the condition, the then-statements and optionally
            // the else-statements, each as an ArrayValue.
            case 11:
                int length2 = args.length;
                Preconditions.checkArgument(length2 == 2 || length2 == 3);
                Preconditions.checkArgument(args[1] instanceof ArrayValue);
                if (length2 == 3) {
                    Preconditions.checkArgument(args[2] instanceof ArrayValue);
                }
                // With a false condition and no else list, this empty list is what runs, so the
                // result is UNDEFINED.
                ArrayList arrayList4 = new ArrayList();
                if (ValueOps.isTruthy(args[0])) {
                    arrayList4 = ((ArrayValue) args[1]).list;
                } else if (length2 > 2) {
                    arrayList4 = ((ArrayValue) args[2]).list;
                }
                InternalValue executeStatements2 = ValueOps.executeStatements(scope, arrayList4);
                // Only abrupt completions are passed up; a normal result, whatever its value,
                // becomes UNDEFINED.
                return ValueOps.isAbrupt(executeStatements2) ? executeStatements2 : internalValue4;
            // Return: wraps the optional argument, or UNDEFINED when it is absent, in a new
            // InternalValue instead of returning it directly.
            case 12:
                Preconditions.checkArgument(args.length <= 1);
                EvalValue evalValue7 = internalValue4;
                if (args.length > 0) {
                    evalValue7 = args[0];
                }
                return new InternalValue(evalValue7);
            // Property write: the arguments are the target, the key and the value. The value is
            // the result on every path that returns normally.
            case 13:
                Preconditions.checkArgument(args.length == 3);
                EvalValue evalValue8 = args[0];
                EvalValue evalValue9 = args[1];
                EvalValue externalizeResult2 = args[2];
                // The target may be neither NULL nor UNDEFINED, and none of the three arguments
                // may be an abrupt completion.
                Preconditions.checkArgument(evalValue8 != internalValue3);
                Preconditions.checkArgument(evalValue8 != internalValue4);
                Preconditions.checkArgument(!ValueOps.isAbrupt(evalValue8));
                Preconditions.checkArgument(!ValueOps.isAbrupt(evalValue9));
                Preconditions.checkArgument(!ValueOps.isAbrupt(externalizeResult2));
                if (!ValueOps.isNullOrUndefined(evalValue8)) {
                    String stringValue5 = ValueOps.toStringValue(evalValue9);
                    // A read-only object ignores the write without raising an error, and the value
                    // is still returned.
                    if (evalValue8 instanceof ObjectValue) {
                        ObjectValue objectValue = (ObjectValue) evalValue8;
                        if (!objectValue.readOnly) {
                            objectValue.setProperty(externalizeResult2, stringValue5);
                        }
                    } else {
                        if (evalValue8 instanceof ArrayValue) {
                            ArrayValue arrayValue2 = (ArrayValue) evalValue8;
                            // Writing "length" resizes the array. The number must be finite and
                            // whole, and it is narrowed to int before setLength.
                            if ("length".equals(stringValue5)) {
                                double number3 = ValueOps.toNumber(externalizeResult2);
                                Preconditions.checkArgument(!Double.isInfinite(number3) && number3 == Math.floor(number3));
                                arrayValue2.setLength((int) number3);
                                return externalizeResult2;
                            }
                            // A non-negative finite key whose string form matches Integer.toString
                            // of its truncated value is an index, and writing past the end grows
                            // the array first. For example, with size 2 and index 5, setLength(6)
                            // runs and then slot 5 is set. All other keys fall to setProperty.
                            double number4 = ValueOps.toNumber(evalValue9);
                            if (!Double.isInfinite(number4) && number4 >= 0.0d) {
                                int i5 = (int) number4;
                                if (stringValue5.equals(Integer.toString(i5))) {
                                    if (i5 < 0) {
                                        throw new IndexOutOfBoundsException();
                                    }
                                    ArrayList arrayList5 = arrayValue2.list;
                                    if (i5 >= arrayList5.size()) {
                                        arrayValue2.setLength(i5 + 1);
                                    }
                                    arrayList5.set(i5, externalizeResult2);
                                    return externalizeResult2;
                                }
                            }
                        }
                        evalValue8.setProperty(externalizeResult2, stringValue5);
                    }
                }
                return externalizeResult2;
            // Switch: the arguments are the discriminant, an ArrayValue of case expressions and an
            // ArrayValue of bodies. The bodies may hold one more entry than the cases, for a
            // default.
            case 14:
                Preconditions.checkArgument(args.length == 3);
                Preconditions.checkArgument(args[1] instanceof ArrayValue);
                Preconditions.checkArgument(args[2] instanceof ArrayValue);
                EvalValue obj = args[0];
                ArrayList arrayList6 = ((ArrayValue) args[1]).list;
                ArrayList arrayList7 = ((ArrayValue) args[2]).list;
                Preconditions.checkArgument(arrayList7.size() <= arrayList6.size() + 1);
                // set once a case has matched, so following cases fall through
                int i6 = 0;
                for (int i7 = 0; i7 < arrayList6.size(); i7++) {
                    // Once a case has matched, later case expressions are no longer resolved,
                    // because the first operand of || short-circuits.
                    if (i6 != 0 || ValueOps.isEqual(obj, ValueOps.resolve(scope, (EvalValue) arrayList6.get(i7)))) {
                        EvalValue resolve2 = ValueOps.resolve(scope, (EvalValue) arrayList7.get(i7));
                        if (resolve2 instanceof InternalValue) {
                            // CONTINUE and abrupt completions leave the switch at once; BREAK ends
                            // it with UNDEFINED.
                            if (resolve2 == internalValue || ((InternalValue) resolve2).abrupt) {
                                return resolve2;
                            }
                            if (resolve2 == internalValue2) {
                                return internalValue4;
                            }
                            i6 = 1; // a body that completes normally (UNDEFINED, NULL) falls through too
                        } else {
                            i6 = 1;
                        }
                    }
                }
                // The default body runs whenever the loop finishes without returning, whether no
                // case matched or matched bodies fell through to the end. For example, cases [1,
                // 2] with bodies [b1, b2, d] and discriminant 2 run b2, and then d unless b2
                // breaks.
                if (arrayList6.size() < arrayList7.size()) {
                    // the extra trailing body is the default case
                    EvalValue resolve3 = ValueOps.resolve(scope, (EvalValue) arrayList7.get(arrayList7.size() - 1));
                    if ((resolve3 instanceof InternalValue) && (resolve3 == internalValue || ((InternalValue) resolve3).abrupt)) {
                        return resolve3;
                    }
                }
                return internalValue4;
            // Addition: NULL and UNDEFINED are the only InternalValues allowed as operands; any
            // other throws IllegalArgumentException.
            case 15:
                Preconditions.checkArgument(args.length == 2);
                EvalValue evalValue10 = args[0];
                EvalValue evalValue11 = args[1];
                if (((evalValue10 instanceof InternalValue) && evalValue10 != internalValue4 && evalValue10 != internalValue3) || ((evalValue11 instanceof InternalValue) && evalValue11 != internalValue4 && evalValue11 != internalValue3)) {
                    throw new IllegalArgumentException("Illegal InternalType passed to Add.");
                }
                // Objects, arrays and functions are turned into strings first, so adding one of
                // them always takes the concatenation path below.
                if ((evalValue10 instanceof ObjectValue) || (evalValue10 instanceof ArrayValue) || (evalValue10 instanceof FunctionValue)) {
                    evalValue10 = new StringValue(ValueOps.toStringValue(evalValue10));
                }
                if ((evalValue11 instanceof ObjectValue) || (evalValue11 instanceof ArrayValue) || (evalValue11 instanceof FunctionValue)) {
                    evalValue11 = new StringValue(ValueOps.toStringValue(evalValue11));
                }
                // If either operand is now a string, both are stringified and joined; otherwise
                // ValueOps.addNumbers produces the numeric sum.
                if ((evalValue10 instanceof StringValue) || (evalValue11 instanceof StringValue)) {
                    return new StringValue(ValueOps.toStringValue(evalValue10) + ValueOps.toStringValue(evalValue11));
                }
                return new NumberValue(ValueOps.addNumbers(evalValue10, evalValue11));
            // Division with explicit rules: any NaN operand gives NaN, and Infinity divided by
            // Infinity is NaN.
            case 16:
                Preconditions.checkArgument(args.length == 2);
                double number5 = ValueOps.toNumber(args[0]);
                double number6 = ValueOps.toNumber(args[1]);
                if (Double.isNaN(number5) || Double.isNaN(number6)) {
                    return new NumberValue(Double.NaN);
                }
                if (Double.isInfinite(number5) && Double.isInfinite(number6)) {
                    return new NumberValue(Double.NaN);
                }
                // Double.compare also counts -0.0 as negative
                boolean negativeQuotient = (Double.compare(number5, 0.0d) < 0) ^ (Double.compare(number6, 0.0d) < 0);
                // An infinite dividend over a finite divisor stays infinite, signed by the XOR
                // above, so -Infinity / 2 gives -Infinity. A finite dividend over an infinite
                // divisor gives 0.
                if (Double.isInfinite(number5) && !Double.isInfinite(number6)) {
                    return new NumberValue(negativeQuotient ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY);
                }
                if (!Double.isInfinite(number5) && Double.isInfinite(number6)) {
                    return new NumberValue(0.0d);
                }
                // A zero dividend gives NaN over zero and 0 otherwise. A nonzero finite dividend
                // over zero gives a signed infinity: 1 / 0 is Infinity, -1 / 0 is -Infinity, and
                // -1 / -0.0 is Infinity.
                if (number5 == 0.0d) {
                    return new NumberValue(number6 == 0.0d ? Double.NaN : 0.0d);
                }
                if (!Double.isInfinite(number5) && number5 != 0.0d && number6 == 0.0d) {
                    return new NumberValue(negativeQuotient ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY);
                }
                return new NumberValue(number5 / number6);
            // Remainder: the result is NaN when either side is NaN, the dividend is infinite or
            // the divisor is zero. An infinite divisor or a zero dividend returns the dividend
            // unchanged, so 5 % Infinity is 5. Other cases use Java's %, so 7 % 3 is 1 and -7 % 3
            // is -1.
            case 17:
                Preconditions.checkArgument(args.length == 2);
                double number7 = ValueOps.toNumber(args[0]);
                double number8 = ValueOps.toNumber(args[1]);
                return (Double.isNaN(number7) || Double.isNaN(number8) || Double.isInfinite(number7) || number8 == 0.0d) ? new NumberValue(Double.NaN) : ((Double.isInfinite(number7) || !Double.isInfinite(number8)) && !(number7 == 0.0d && number8 != 0.0d && !Double.isInfinite(number8))) ? new NumberValue(number7 % number8) : new NumberValue(number7);
            // Multiplication: NaN propagates, and Infinity times zero is NaN in either order. Any
            // other product with an infinite side is an infinity whose sign is the XOR of the
            // operand signs, so -Infinity * 2 is -Infinity. Finite operands multiply directly.
            case 18:
                Preconditions.checkArgument(args.length == 2);
                double number9 = ValueOps.toNumber(args[0]);
                double number10 = ValueOps.toNumber(args[1]);
                return (Double.isNaN(number9) || Double.isNaN(number10)) ? new NumberValue(Double.NaN) : ((Double.isInfinite(number9) && number10 == 0.0d) || (number9 == 0.0d && Double.isInfinite(number10))) ? new NumberValue(Double.NaN) : (Double.isInfinite(number9) || Double.isInfinite(number10)) ? new NumberValue(((Double.compare(number9, 0.0d) < 0) ^ (Double.compare(number10, 0.0d) < 0)) ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY) : new NumberValue(number9 * number10);
            // Subtraction computed as a + (-b) through ValueOps.addNumbers, so 5 - 3 adds 5 and
            // -3.
            case 19:
                Preconditions.checkArgument(args.length == 2);
                return new NumberValue(ValueOps.addNumbers(args[0], new NumberValue(-ValueOps.toNumber(args[1]))));
            // Character at a position: the arguments are the string and an optional position,
            // default 0, converted by toInteger. Any position outside the string gives an empty
            // StringValue, so "abc" with 1 gives "b" and with 5 gives an empty result.
            case 20:
                int length3 = args.length;
                Preconditions.checkArgument(length3 == 1 || length3 == 2);
                Preconditions.checkArgument(args[0] instanceof StringValue);
                String str6 = ((StringValue) args[0]).value;
                int charIndex = 0;
                if (length3 == 2) {
                    charIndex = (int) ValueOps.toInteger(args[1]);
                }
                return (charIndex < 0 || charIndex >= str6.length()) ? new StringValue("") : new StringValue(String.valueOf(str6.charAt(charIndex)));
            // String concatenation: the receiver string followed by each further argument in its
            // toStringValue form.
            case 21:
                Preconditions.checkArgument(args.length > 0);
                Preconditions.checkArgument(args[0] instanceof StringValue);
                StringBuilder sb = new StringBuilder(((StringValue) args[0]).value);
                for (int i2 = 1; i2 < args.length; i2++) {
                    sb.append(ValueOps.toStringValue(args[i2]));
                }
                return new StringValue(sb.toString());
            // indexOf with an optional start converted by toInteger and clamped to [0, length].
            // For example, "banana" searched for "an" from 2 gives 3, and no match gives -1.
            case 22:
                int length4 = args.length;
                Preconditions.checkArgument(length4 == 2 || length4 == 3);
                Preconditions.checkArgument(args[0] instanceof StringValue);
                String str7 = ((StringValue) args[0]).value;
                String stringValue6 = ValueOps.toStringValue(args[1]);
                double number11 = length4 < 3 ? 0.0d : ValueOps.toInteger(args[2]);
                return new NumberValue((double) str7.indexOf(stringValue6, (int) Math.min(Math.max(number11, 0.0d), str7.length())));
            // lastIndexOf whose start defaults to +Infinity when absent or NaN and is then clamped
            // to [0, length], so by default the whole string is searched; "banana" with "an" gives
            // 3.
            case 23:
                int length5 = args.length;
                Preconditions.checkArgument(length5 == 2 || length5 == 3);
                Preconditions.checkArgument(args[0] instanceof StringValue);
                String str8 = ((StringValue) args[0]).value;
                String stringValue7 = ValueOps.toStringValue(args[1]);
                double number12 = (length5 == 3 && !Double.isNaN(ValueOps.toNumber(args[2]))) ? ValueOps.toInteger(args[2]) : Double.POSITIVE_INFINITY;
                return new NumberValue((double) str8.lastIndexOf(stringValue7, (int) Math.min(Math.max(number12, 0.0d), str8.length())));
            // Regex match: on the first find, returns an array holding only the whole matched
            // text, without groups, or NULL when nothing matches. An invalid pattern makes
            // Pattern.compile throw PatternSyntaxException.
            case 24:
                int length6 = args.length;
                Preconditions.checkArgument(length6 == 1 || length6 == 2);
                Preconditions.checkArgument(args[0] instanceof StringValue);
                String str9 = ((StringValue) args[0]).value;
                Matcher matcher = Pattern.compile(length6 >= 2 ? ValueOps.toStringValue(args[1]) : str).matcher(str9);
                if (matcher.find()) {
                    ArrayList arrayList8 = new ArrayList();
                    arrayList8.add(new StringValue(matcher.group()));
                    return new ArrayValue(arrayList8);
                }
                return internalValue3;
            // Replace: the search text is matched literally and only its first occurrence changes.
            // With one argument the string comes back as a new StringValue, and without a
            // replacement argument, UNDEFINED is converted in its place.
            case 25:
                int length7 = args.length;
                Preconditions.checkArgument((length7 > 0) && (length7 <= 3));
                Preconditions.checkArgument(args[0] instanceof StringValue);
                String str10 = ((StringValue) args[0]).value;
                if (length7 == 1) {
                    return new StringValue(str10);
                }
                String stringValue8 = ValueOps.toStringValue(args[1]);
                EvalValue replacement = internalValue4;
                if (length7 >= 3) {
                    replacement = args[2];
                }
                int indexOf = str10.indexOf(stringValue8);
                if (indexOf == -1) {
                    return new StringValue(str10);
                }
                // A function replacement is called with the matched text, its index and the whole
                // string, and its result is converted with toStringValue below.
                if (replacement instanceof FunctionValue) {
                    FunctionValue2 replacer = ((FunctionValue) replacement).invoker;
                    replacement = replacer.invoke(scope, new StringValue(stringValue8), new NumberValue((double) indexOf), new StringValue(str10));
                }
                // The text before the match, the converted replacement and the text after the
                // match are passed in that order to FileNameUtil.concat. For "a-b-c" and "-",
                // indexOf is 1, so the pieces are "a", the replacement and "b-c".
                return new StringValue(FileNameUtil.concat(str10.substring(0, indexOf), ValueOps.toStringValue(replacement), str10.substring(stringValue8.length() + indexOf)));
            // Regex search: returns the start index of the first match, or -1 when there is none.
            case 26:
                int length8 = args.length;
                Preconditions.checkArgument(length8 == 1 || length8 == 2);
                Preconditions.checkArgument(args[0] instanceof StringValue);
                String str11 = ((StringValue) args[0]).value;
                Matcher matcher2 = Pattern.compile(length8 >= 2 ? ValueOps.toStringValue(args[1]) : str).matcher(str11);
                return matcher2.find() ? new NumberValue((double) matcher2.start()) : new NumberValue(-1.0d);
            // Slice: start defaults to 0 and end to the length, an UNDEFINED end counts as absent,
            // and a negative value counts back from the end. For example, "hello" with 1 and -1
            // gives start 1, end 4 and "ell".
            case 27:
                int length9 = args.length;
                Preconditions.checkArgument((length9 > 0) && (length9 <= 3));
                Preconditions.checkArgument(args[0] instanceof StringValue);
                String str12 = ((StringValue) args[0]).value;
                double integer = length9 < 2 ? 0.0d : ValueOps.toInteger(args[1]);
                double length10 = str12.length();
                if (length9 == 3 && args[2] != internalValue4) {
                    length10 = ValueOps.toInteger(args[2]);
                }
                // An end before the start yields an empty string, because max(0, end - start) is
                // added back to start: "hello" with 3 and 1 takes substring(3, 3).
                int max = (int) (integer < 0.0d ? Math.max(str12.length() + integer, 0.0d) : Math.min(integer, str12.length()));
                return new StringValue(str12.substring(max, Math.max(0, ((int) (length10 < 0.0d ? Math.max(str12.length() + length10, 0.0d) : Math.min(length10, str12.length()))) - max) + max));
            // Split: one argument gives an array holding the original string; otherwise
            // String.split treats the separator as a regular expression.
            case 28:
                int length11 = args.length;
                Preconditions.checkArgument(length11 == 1 || length11 == 2);
                Preconditions.checkArgument(args[0] instanceof StringValue);
                ArrayList arrayList9 = new ArrayList();
                if (length11 == 1) {
                    arrayList9.add(args[0]);
                } else {
                    String str13 = ((StringValue) args[0]).value;
                    String stringValue9 = ValueOps.toStringValue(args[1]);
                    boolean isEmpty = stringValue9.isEmpty();
                    // Limit -1 keeps trailing empty strings, so "a,b," split on "," gives "a", "b"
                    // and an empty last entry; an empty separator uses limit 0.
                    String[] split = str13.split(stringValue9, !isEmpty ? -1 : 0);
                    // splitting on an empty separator yields a leading empty entry
                    int first = 0;
                    if (isEmpty && split.length > 0 && split[0].isEmpty()) {
                        first = 1;
                    }
                    for (int i2 = first; i2 < split.length; i2++) {
                        arrayList9.add(new StringValue(split[i2]));
                    }
                }
                return new ArrayValue(arrayList9);
            // Substring for any opcode without its own case. The start is toInteger of the second
            // argument or of UNDEFINED, and the end is the resolved third argument or the length.
            // Both are clamped to [0, length] and swapped when reversed, so "hello" with 4 and 1
            // gives "ell".
            default:
                int length12 = args.length;
                Preconditions.checkArgument((length12 > 0) && (length12 <= 3));
                Preconditions.checkArgument(args[0] instanceof StringValue);
                String str14 = ((StringValue) args[0]).value;
                int integer2 = (int) ValueOps.toInteger(length12 < 2 ? internalValue4 : args[1]);
                int length13 = str14.length();
                if (length12 == 3 && args[2] != internalValue4) {
                    length13 = (int) ValueOps.toInteger(ValueOps.resolve(scope, args[2]));
                }
                int clamp = Math.min(Math.max(integer2, 0), str14.length());
                int clamp2 = Math.min(Math.max(length13, 0), str14.length());
                return new StringValue(str14.substring(Math.min(clamp, clamp2), Math.max(clamp, clamp2)));
        }
    }
}
