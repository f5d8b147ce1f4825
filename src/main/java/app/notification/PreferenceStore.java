package app.notification;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore
{
    public SharedPreferences prefs;

    public PreferenceStore(Context app, String key)
    {
        // Opens a preferences file named by key, private to this app.
        prefs = app.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public final String getValue(String key)
    {
        return prefs.getString(key, "");
    }

    public final void setValue(String key, String value)
    {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        // commit writes synchronously, so the value is stored before this returns.
        edit.commit();
    }

    public PreferenceStore()
    {
    }
}
