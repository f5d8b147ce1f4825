/*
 * Matches a requested type against one stored type and returns the stored adapter, or null to
 * decline. matchMode picks the rule: 0 needs the TypeToken's raw class to be exactly the stored
 * Class, 1 accepts that class or any subtype and returns a new TypeHierarchyAdapter built around
 * this factory, and any other value compares whole TypeTokens with equals.
 */
package adapters;

import com.google.gson.B_2;
import com.google.gson.C_2;

import reflect.TypeToken;

public final class ClassTypeFactory implements C_2 {
    public final int matchMode;
    public final Object type;
    public final B_2 adapter;

    public ClassTypeFactory(Object type, B_2 adapter, int matchMode) {
        this.matchMode = matchMode;
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public final B_2 a(com.google.gson.l_2 gson, TypeToken typeToken) {
        switch (this.matchMode) {
            case 0:
                if (typeToken.rawType == (Class)this.type) {
                    return this.adapter;
                }
                return null;

            case 1:
                Class rawType = typeToken.rawType;
                return !((Class)this.type).isAssignableFrom(rawType) ? null : new TypeHierarchyAdapter(this, rawType);

            default:
                // Here type must hold a TypeToken, just as modes 0 and 1 need a Class; the wrong
                // kind makes the cast throw ClassCastException.
                return typeToken.equals((TypeToken)this.type) ? this.adapter : null;
        }
    }

    @Override
    public String toString() {
        switch (this.matchMode) {
            case 0:
                return "Factory[type=" + ((Class)this.type).getName() + ",adapter=" + this.adapter + "]";
            case 1:
                return "Factory[typeHierarchy=" + ((Class)this.type).getName() + ",adapter=" + this.adapter + "]";

            default:
                return super.toString();
        }
    }
}
