/*
 * Declares lookups that map a text label to an integer id, one of them taking an extra flag.
 */
package resolver;

import android.content.Context;

public interface ResourceResolver
{
    int resolveId(Context context, String label);
    int resolveIdWithFlag(Context context, String label, boolean flag);
}
