package app.jsbridge;

import app.measurement.Builder;
import app.measurement.ConsentRecord;
import app.measurement.MeasurementService;
import app.measurement.ServiceDelegate;
import app.signals.ShutdownSignal;
import app.support.CallTracker;
import app.support.ChannelState;
import app.support.TrackedAttempt;
import app.util.Preconditions;
import app.util.ServiceConnectionHelper;

import app.collect.ContainerHolder;
import app.collect.ContainerLoadCallback;
import app.collect.TagManagerService;
import app.collect.ValueOps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.IInterface;
import android.os.RemoteException;
import android.webkit.WebView;

import com.dalnevo.melreto.utility.Utility;
import com.google.android.gms.internal.measurement.a0_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * One runnable for several jobs. kind picks the job, and the Object fields are cast per kind, so
 * whoever creates it must store the types that kind reads.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public Object target;
    public Object data;
    public Object extra;
    public Object name;
    public Object handle;

    /**
     * Parameters are stored under their own names even though the order differs. Kinds 0, 2 and
     * default read name and data as strings.
     */
    public BackgroundTask(Object target, String name, String data, Object extra, IInterface handle, int type) {
        kind = type;
        this.target = target;
        this.name = name;
        this.data = data;
        this.extra = extra;
        this.handle = handle;
    }

    /**
     * Kind 1: cleanup after an attempt ends. Every other attempt and both futures are cancelled.
     */
    public BackgroundTask(CallTracker tracker, Collection collection, TrackedAttempt attempt, Future future, Future future2) {
        kind = 1;
        target = tracker;
        data = collection;
        extra = attempt;
        name = future;
        handle = future2;
    }

    /**
     * Kind 0 with every field null. The fields are public and must be filled before run.
     */
    public BackgroundTask() {
        kind = 0;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final Map<String, String> url = (Map<String, String>) extra;
                ProgressDialog dlgProgress = (ProgressDialog) data;

                // The download runs on this thread. Its result and the map's "id" entry are handed
                // to the WebView handler on the UI thread.
                final boolean downloadStatus = Utility.downloadFile(url, dlgProgress, (String) name);
                String localVersion = url.get("id");
                final StatusRunnable handler = new StatusRunnable();
                handler.webView = (WebView) target;
                handler.localVersion = localVersion;
                handler.downloadStatus = downloadStatus;
                ((Activity) handle).runOnUiThread(handler);

                // Reached only if downloadFile returns normally.
                dlgProgress.dismiss();
                return;
            }
            case 1: {
                final Collection<TrackedAttempt> items;
                items = (Collection<TrackedAttempt>) data;
                final TrackedAttempt failed;
                failed = (TrackedAttempt) extra;
                // Only the attempt passed in is spared; all others get CANCEL_STATUS.
                for (TrackedAttempt item : items) {
                    if (item != failed) {
                        item.stream.cancel(CallTracker.CANCEL_STATUS);
                    }
                }

                final Future nextDrillScheduled;
                nextDrillScheduled = (Future) name;
                if (nextDrillScheduled != null) {
                    // cancel(false) drops the future if it has not started and never interrupts
                    // one already running.
                    nextDrillScheduled.cancel(false);
                }

                final Future timeoutFuture;
                timeoutFuture = (Future) handle;
                if (timeoutFuture != null) {
                    timeoutFuture.cancel(false);
                }

                final CallTracker tracker;
                tracker = (CallTracker) target;
                final ServiceConnectionHelper connHelper;
                connHelper = ((ChannelState) tracker.channelHolder.channel).connectionHelper;
                ShutdownSignal batch;
                // Removal and the emptiness check share the lock. When the last active tracker
                // leaves, the pending task is taken and a new set installed, so that task is
                // submitted at most once, and outside the lock.
                synchronized (connHelper.lock) {
                    ((HashSet) connHelper.active).remove(tracker);
                    if (((HashSet) connHelper.active).isEmpty()) {
                        batch = (ShutdownSignal) connHelper.pendingTask;
                        connHelper.active = new HashSet<>();
                    } else {
                        batch = null;
                    }
                }

                if (batch != null) {
                    ((ChannelState) connHelper.owner).executor.submit(batch);
                }
                return;
            }
            case 2: {
                final String containerEntryName;
                containerEntryName = (String) name;
                final TagManagerService container;
                container = (TagManagerService) target;
                boolean success;
                try {
                    boolean containerCached;
                    // A cached container counts as success. Any exception while loading is
                    // reported and turns success to false.
                    containerCached = container.cache.containsKey(containerEntryName);
                    success = true;
                    if (!containerCached) {
                        final ContainerHolder containerHolder;
                        containerHolder = container.config.loadContainer(containerEntryName, (String) data, (String) extra);
                        container.cache.put(containerEntryName, containerHolder);
                    }
                } catch (Exception e) {
                    ValueOps.reportError(container.context, e);
                    success = false;
                }

                try {
                    final ContainerLoadCallback callback;
                    callback = (ContainerLoadCallback) handle;
                    // The callback is optional. Remote failures are reported, not rethrown.
                    if (callback != null) {
                        callback.onContainerLoaded(containerEntryName, success);
                    }

                } catch (RemoteException e) {
                    ValueOps.reportError(container.context, e);
                }

                return;
            }
            default: {
                final ConsentRecord conditionalResp;
                final String paramName;
                final String eventName;
                final a0_2 successCallback;
                final Builder client;
                conditionalResp = (ConsentRecord) extra;
                paramName = (String) data;
                eventName = (String) name;
                successCallback = (a0_2) handle;
                client = (Builder) target;
                ArrayList properties = new ArrayList<>();

                // The finally block sends properties on every path: the fetched list when
                // connected, otherwise the empty list.
                try {
                    MeasurementService session;
                    session = client.service;
                    if (session != null) {
                        // A connected service requires a non-null consent record.
                        Preconditions.checkNotNull(conditionalResp);
                        properties = ServiceDelegate.toArrayList(session.getConditionalProperties(eventName, paramName, conditionalResp));
                        client.markServiceActive();
                        return;
                    }
                    client.logger().errorLog.report(eventName, "Failed to get conditional properties; not connected to service", paramName);
                } catch (RemoteException e) {
                    client.logger().errorLog.reportWithError("Failed to get conditional properties; remote exception", eventName, paramName, e);
                    return;
                } finally {
                    client.resultSender().send(successCallback, properties);
                }
                return;
            }
        }
    }
}
