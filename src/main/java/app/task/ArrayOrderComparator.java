/*
 * Compares two objects by a rule chosen by kind. Kind 0 orders byte arrays first by length, then
 * by their first differing byte as a signed value. Any other kind hands two MessageCandidate
 * objects to InAppMessageStreamManager.u.
 */
package app.task;

import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;

import java.util.Comparator;

import messaging.MessageCandidate;

public final class ArrayOrderComparator implements Comparator
{
    public final int kind;

    public ArrayOrderComparator(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.kind) {
            case 0:
                byte[] a = (byte[])o1;
                byte[] b = (byte[])o2;
                boolean lengthEqual = a.length == b.length;
                if (lengthEqual) {
                    for (int index = 0; index < a.length; index++) {
                        byte a1Byte = a[index];
                        byte a2Byte = b[index];
                        if (a1Byte != a2Byte) {
                            // Example: {1,-1} against {1,2} gives -1 - 2 = -3, so negative bytes
                            // sort before positive ones; equal contents reach return 0.
                            return a1Byte - a2Byte;
                        }
                    }

                    return 0;
                } else {
                    // A shorter array always sorts first, whatever its contents: {9} against {0,0}
                    // gives 1 - 2 = -1.
                    return a.length - b.length;
                }

            default:
                return InAppMessageStreamManager.u((MessageCandidate)o1, (MessageCandidate)o2);
        }
    }
}
