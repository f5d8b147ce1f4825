/*
 * Binder stub that decodes incoming transactions by code and turns them into work on its own
 * executor. onTransact reads each call's arguments, checks the parcel, and then calls sendHitData,
 * loadContainer, clearCache or dispatch. All of these except clearCache only queue a task, so the
 * reply is written before that work runs. The constructor assembles a ServiceConfig from the
 * application context, data layer, storage policy, event manager and executors, passing each
 * injected or shared dependency through checkNotNull first.
 */
package app.collect;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import app.jsbridge.BackgroundTask;
import container.DataLayer;
import container.StoragePolicy;
import app.codeless.CodelessEventManager;
import setup.ServiceConfig;
import app.task.TaskRunner;
import app.util.Preconditions;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public final class TagManagerService extends BaseBinderStub implements TagManagerApi {
    public final Context context;
    public final DataLayer settings;
    public final ServiceConfig config;
    public final ExecutorService executor;
    /**
     * Emptied by clearCache, which transaction code 3 reaches.
     */
    public final HashMap cache = new HashMap(1);
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    public TagManagerService(Context context, DataLayer dataLayer, StoragePolicy storagePolicy) {
        super("com.google.android.gms.tagmanager.internal.ITagManagerService");
        CodelessEventManager codelessEventManager = new CodelessEventManager(context);
        ExecutorService backgroundExecutor = ValueOps.newExecutor(context);
        ScheduledExecutorService scheduledExecutorService = SharedSchedulers.scheduler;
        ServiceConfig config = new ServiceConfig();
        // The config keeps the application-wide context, while the context field keeps the one
        // that was passed in.
        config.context = context.getApplicationContext();
        Preconditions.checkNotNull(dataLayer);
        config.dataLayer = dataLayer;
        Preconditions.checkNotNull(storagePolicy);
        config.storagePolicy = storagePolicy;
        config.eventManager = codelessEventManager;
        Preconditions.checkNotNull(backgroundExecutor);
        config.executor = backgroundExecutor;
        Preconditions.checkNotNull(scheduledExecutorService);
        config.scheduler = scheduledExecutorService;
        // A second newExecutor result: this is what the service's own methods submit to, while
        // config.executor holds the first.
        ExecutorService executor = ValueOps.newExecutor(context);
        this.settings = dataLayer;
        this.config = config;
        this.executor = executor;
        this.context = context;
    }

    @Override
    public final void sendHitData(String url, Bundle urlParams, String analyticsPath, long timeInMillis, boolean preview) {
        EventTag tag = new EventTag(url, urlParams, analyticsPath, new Date(timeInMillis), preview, settings);
        // Each hit becomes a TaskRunner with code 21 on the executor, so sendHitData returns
        // before the hit is handled.
        TaskRunner runnable = new TaskRunner(this, tag, 21, false);
        executor.execute(runnable);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {
        switch (code) {
            case 1:
            {
                String containerId = data.readString();
                String currentVersion = data.readString();
                String trustedVersions = data.readString();
                // Checked only after every argument has been read and before any work is queued.
                ParcelUtils.checkFullyRead(data);
                // Code 1 does the same load as code 2 but with no callback.
                loadContainer(containerId, currentVersion, trustedVersions, null);
            }
            break;
            case 2:
            {
                String containerId = data.readString();
                String currentVersion = data.readString();
                String trustedVersions = data.readString();
                IBinder binder = data.readStrongBinder();
                TagManagerCallbacks callback = null;
                // A null binder leaves the callback null, the same as code 1.
                if (binder != null) {
                    // Use the local implementation if the callback lives in this process.
                    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.tagmanager.internal.ITagManagerLoadContainerCallback");
                    // A callback implemented in this process is used directly; otherwise the
                    // binder is wrapped in a RemoteProxy with code 3.
                    callback = localInterface instanceof TagManagerCallbacks ? (TagManagerCallbacks) localInterface
                            : new RemoteProxy(binder,
                            "com.google.android.gms.tagmanager.internal.ITagManagerLoadContainerCallback", 3);
                }
                ParcelUtils.checkFullyRead(data);
                loadContainer(containerId, currentVersion, trustedVersions, callback);
            }
            break;
            case 3:
            {
                clearCache();
            }
            break;
            case 101:
            {
                String url = data.readString();
                // The Bundle is read with Bundle.CREATOR through readTypedObject, matching how the
                // sender wrote it.
                Bundle params = (Bundle) ParcelUtils.readTypedObject(data, Bundle.CREATOR);
                String source = data.readString();
                long timeInMillis = data.readLong();
                // The boolean arrives as an int, and any nonzero value counts as true.
                boolean preview = data.readInt() != 0;
                ParcelUtils.checkFullyRead(data);
                sendHitData(url, params, source, timeInMillis, preview);
            }
            break;
            case 102:
            {
                dispatch();
            }
            break;
            default:
            {
                // Unknown codes return false without writing anything to the reply.
                return false;
            }
        }
        // Reached only by the five handled codes, after their work has been queued or done.
        reply.writeNoException();
        return true;
    }

    @Override
	public
    final void dispatch() {
        // dispatch only queues this runnable on the service executor and returns right away.
        androidx.activity.i_2 runnable = new androidx.activity.i_2(16, this);
        executor.execute(runnable);
    }

    @Override
	public
    final void loadContainer(String containerId, String analyticsPath, String trustedPath, TagManagerCallbacks callback) {
        // Loading runs as a BackgroundTask with code 2 on the executor, and its results go to the
        // callback, which may be null.
        BackgroundTask runnable = new BackgroundTask(this, containerId, analyticsPath, trustedPath, callback, 2);
        executor.execute(runnable);
    }

    @Override
	public
    final void clearCache() {
        cache.clear();
    }
}
