/*
 * Reads and writes string values in one named shared-preferences file.
 */
package app.notification;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore
{
    public SharedPreferences prefs;

    public PreferenceStore(Context context, String fileName)
    {
        // Opens the preferences file of that name, private to this app.
        prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public final String getValue(String key)
    {
        // A missing key reads as an empty string, so absence and a stored empty value look the
        // same.
        return prefs.getString(key, "");
    }

    public final void setValue(String key, String value)
    {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        // commit writes synchronously, so the value is stored before setValue returns.
        edit.commit();
    }

    public PreferenceStore()
    {
    }
}
