/*
 * Exposes a property's getter and reads its value or delegate from a given receiver.
 */
package reflect;

import callbacks.UnaryCallback;

public interface PropertyDescriptor extends PropertyFlags, UnaryCallback {
    Accessor getGetter();

    Object get(Object receiver);

    Object getDelegate(Object receiver);
}
