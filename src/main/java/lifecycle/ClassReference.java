/*
 * Holds a Java Class together with J_2.j, which the constructor always stores as owner.
 */
package lifecycle;

import callbacks.UnaryCallback;

import androidx.lifecycle.J_2;

public final class ClassReference {
    public final Class javaClass;
    public final UnaryCallback owner;

    public ClassReference(Class javaClass) {
        super();
        this.javaClass = javaClass;
        this.owner = J_2.j;
    }
}
