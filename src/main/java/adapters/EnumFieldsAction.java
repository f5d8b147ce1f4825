/*
 * Collects the enum constant fields declared by clazz, makes them accessible and returns them as a
 * Field array; implementing PrivilegedAction lets it run through AccessController.doPrivileged.
 */
package adapters;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.security.PrivilegedAction;
import java.util.ArrayList;

public final class EnumFieldsAction implements PrivilegedAction
{
    public final Class clazz;

    public EnumFieldsAction(Class clazz) {
        this.clazz = clazz;
    }

    @Override
    public final Object run() {
        Field[] declaredFields = this.clazz.getDeclaredFields();
        ArrayList list = new ArrayList<>(declaredFields.length);

        for (Field field : declaredFields) {
            if (field.isEnumConstant()) {
                list.add(field);
            }
        }

        Field[] fields = (Field[])list.toArray(new Field[0]);
        // A class that is not an enum, or has no constants, yields an empty array; if access
        // cannot be granted, setAccessible throws and nothing is returned.
        AccessibleObject.setAccessible(fields, true);
        return fields;
    }
}
