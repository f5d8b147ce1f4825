/*
 * Reads the package name and version name once, through fetch, into an immutable pair.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's identity for its analytics events: package name and version, read from the package
 * manager.
 */
public final class AppInfo {
    public final String packageName;
    public final String versionName;

    /**
     * Private, so values come only from fetch.
     */
    private AppInfo(String packageName, String versionName) {
        this.packageName = packageName;
        this.versionName = versionName;
    }

    public static AppInfo fetch(Context context) {
        String versionName = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new AppInfo(context.getPackageName(), versionName);
    }
}
