/*
 * Returns its one adapter when the requested raw class equals either of two stored classes, and
 * null otherwise. The first constructor pairs a primitive class with its wrapper and sets mode 0;
 * the second fixes the pair to Calendar and GregorianCalendar and sets mode 1. Both modes match
 * the same way, and mode only sets the order of the two names in toString.
 */
package adapters;

import com.google.gson.B_2;
import com.google.gson.C_2;

import java.util.Calendar;
import java.util.GregorianCalendar;

import reflect.TypeToken;

public final class PrimitiveWrapperFactory implements C_2 {
    public final int mode;
    public final Class primitiveType;
    public final Class wrapperType;
    public final B_2 adapter;

    public PrimitiveWrapperFactory(Class primitiveType, Class wrapperType, B_2 adapter) {
        this.mode = 0;
        this.primitiveType = primitiveType;
        this.wrapperType = wrapperType;
        this.adapter = adapter;
    }

    @Override
    public final B_2 a(com.google.gson.l_2 gson, TypeToken typeToken) {
        switch (this.mode) {
            case 0:
                Class rawType = typeToken.rawType;
                // Example: built with int.class and Integer.class, a request for int or Integer
                // returns the adapter, while Number or Object returns null, since only exact raw
                // classes count.
                return rawType != this.primitiveType && rawType != this.wrapperType ? null : this.adapter;

            default:
                rawType = typeToken.rawType;
                return rawType != this.primitiveType && rawType != this.wrapperType ? null : this.adapter;
        }
    }

    @Override
    public final String toString() {
        switch (this.mode) {
            case 0:
                return "Factory[type=" + this.wrapperType.getName() + "+" + this.primitiveType.getName() + ",adapter=" + this.adapter + "]";

            default:
                return "Factory[type=" + this.primitiveType.getName() + "+" + this.wrapperType.getName() + ",adapter=" + this.adapter + "]";
        }
    }

    public PrimitiveWrapperFactory(BuiltinTypeAdapter adapter) {
        this.mode = 1;
        this.primitiveType = Calendar.class;
        this.wrapperType = GregorianCalendar.class;
        this.adapter = adapter;
    }
}
