/*
 * A Runnable whose taskId picks one of three jobs. Id 0 starts a one-thread pool and schedules
 * task 1 on it. Id 1 runs AssetInstaller.install with a fresh WorkExecutor and the default
 * callback. Any other id syncs application locales: on API 33 and above, if the holder service is
 * not yet enabled, it reads the app's locale list through the first live AppDelegate. If that list
 * is empty it writes the stored locale tags to the system, then enables the service. In every case
 * it sets AppDelegate.localesSynced.
 */
package app.asset;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;

import app.collection.SetIterator;
import app.localecompat.LocaleListWrapper;
import app.localecompat.PlatformLocaleList;
import app.localestore.LocaleStorage;
import app.restore.AppDelegate;
import app.restore.AppDelegateImpl;
import app.restore.LocaleListHelper;
import app.restore.LocaleServiceHelper;
import app.util.MultiCallback;
import app.work.WorkExecutor;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LocaleInitTask implements Runnable {
    public final int taskId;
    public final Context context;

    public LocaleInitTask(Context context, int taskId) {
        this.taskId = taskId;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                // Core size 0, max size 1 and an unbounded queue run tasks one at a time on a
                // thread created on demand. With zero keep-alive, that thread ends once the queue
                // is empty.
                final int maxPool = 1;
                int corePool = 0;
                Executor exec = new ThreadPoolExecutor(corePool, maxPool, 0L, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<>());
                LocaleInitTask next = new LocaleInitTask(this.context, 1);
                exec.execute(next);
                break;
            }
            case 1: {
                WorkExecutor cfg = new WorkExecutor(0);
                MultiCallback filter = AssetInstaller.DEFAULT_CALLBACK;
                AssetInstaller.install(this.context, cfg, filter, false);
                break;
            }
            default: {
                Context app = this.context;
                // On API 33+ the stored locales are handed to the system once, then the holder service is enabled.
                if (Build.VERSION.SDK_INT >= 33) {
                    ComponentName cn = new ComponentName(app,
                            "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    PackageManager pm = app.getPackageManager();
                    int state = pm.getComponentEnabledSetting(cn);
                    // 1 is COMPONENT_ENABLED_STATE_ENABLED, so the sync is skipped once the
                    // service has been enabled on an earlier run.
                    if (state != 1) {
                        LocaleListWrapper locales = null;
                        if (Build.VERSION.SDK_INT >= 33) {
                            boolean found = false;
                            Object localeMgr = null;
                            // Only the first delegate whose reference and context are both
                            // non-null supplies the locale service; cleared references are passed
                            // over.
                            SetIterator it = (SetIterator) AppDelegate.activeDelegates.iterator();
                            while (it.hasNext()) {
                                WeakReference<AppDelegate> ref = (WeakReference<AppDelegate>) it.next();
                                AppDelegate inst = ref.get();
                                if (inst == null) continue;
                                Context ctx = ((AppDelegateImpl) inst).context;
                                if (ctx == null) continue;
                                localeMgr = ctx.getSystemService("locale");
                                break;
                            }
                            if (localeMgr != null) {
                                LocaleList ll = LocaleServiceHelper.getLocales(localeMgr);
                                locales = new LocaleListWrapper(new PlatformLocaleList(ll));
                                found = true;
                            }
                            // With no live delegate the list counts as empty, which triggers the
                            // write of stored locales below.
                            if (!found) {
                                locales = LocaleListWrapper.EMPTY;
                            }
                        } else {
                            locales = AppDelegate.requestedLocales;
                            if (locales == null) {
                                locales = LocaleListWrapper.EMPTY;
                            }
                        }
                        // Stored tags are pushed only when the system holds no app locales, so a
                        // choice already known to the system is not overwritten.
                        if (locales.impl.isEmpty()) {
                            String tags = LocaleStorage.readLocales(app);
                            Object lm = app.getSystemService("locale");
                            if (lm != null) {
                                LocaleServiceHelper.setLocales(lm, LocaleListHelper.fromTags(tags));
                            }
                        }
                        // Enabling the component with flag 1 (DONT_KILL_APP) records that the sync
                        // is done without stopping the app.
                        pm.setComponentEnabledSetting(cn, 1, 1);
                    }
                }
                // Also set below API 33 and when the service was already enabled.
                AppDelegate.localesSynced = true;
                break;
            }
        }
    }
}
