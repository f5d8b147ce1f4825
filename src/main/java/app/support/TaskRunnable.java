/*
 * Runs one of twelve numbered jobs, or a default menu action, on whatever thread executes it;
 * taskType picks the job. The four Object fields are cast to different types in each job. Some
 * jobs hand task results to handlers or callbacks, and one delivers an entry from a locked pending
 * queue. Others download a container and report its bytes or a failure code, or predict an event
 * suggestion. The measurement jobs pass work to a Builder's service or queue, and a type-6 job can
 * enqueue a type-9 TaskRunnable.
 */
package app.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.MenuItem;

import app.asset.ContainerParser;
import app.availability.ServiceAvailability;
import app.check.SdkChecks;
import app.collect.DownloadCallback;
import app.collect.ResponseException;
import app.collect.ValueOps;
import app.common.ValueHolder;
import app.core.TaskExtras;
import app.core.TaskState;
import app.features.ExceptionLogger;
import app.jsbridge.BackgroundTask;
import app.measurement.Builder;
import app.measurement.ConsentEventStore;
import app.measurement.ConsentRecord;
import app.measurement.EventPoster;
import app.measurement.EventRecord;
import app.measurement.MeasurementApp;
import app.measurement.MeasurementContext;
import app.measurement.MeasurementService;
import app.measurement.ServiceDelegate;
import app.measurement.ServiceQueryTask;
import app.menu.MenuEntry;
import app.menu.PopupState;
import app.menu.SubmenuOpener;
import app.model.ModelRunner;
import app.request.ContainerRequest;
import app.suggest.EventSuggester;
import app.suggest.SuggestionStore;
import app.time.WallClock;

import com.google.android.gms.internal.measurement.a0_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/** Runs one of several small jobs; taskType selects which one and how the other fields are read. */
public final class TaskRunnable
        implements Runnable {

    /**
     * Picks the branch in run(). Values 0 to 11 each have their own case, and any other value runs
     * the menu action.
     */
    public final int taskType;
    /**
     * Depending on taskType this is a handler, callback holder, session, queue, parser, Builder,
     * service, poster or value holder.
     */
    public final Object target;
    public final Object input;
    public final Object callback;
    public final Object extra;

    /**
     * The caller must pass objects of the types that run() casts them to for this taskType, or
     * run() throws ClassCastException.
     */
    public TaskRunnable(Object target, Object input, Object callback, Object extra, int taskType) {
        this.taskType = taskType;
        this.target = target;
        this.input = input;
        this.callback = callback;
        this.extra = extra;
    }

    /**
     * Builds a type-4 download job. The target is a new ContainerParser, and the holder's value
     * must be a ContainerRequest by the time run() reads it.
     */
    public TaskRunnable(Context context, ValueHolder holder, DownloadCallback downloadCallback) {
        this.taskType = 4;
        ContainerParser parser = new ContainerParser(
                5);

        Q1.B_2.i(context);
        this.input = context;
        this.callback = downloadCallback;
        this.extra = holder;
        this.target = parser;
    }

    /**
     * Asks the connected measurement service for trigger URIs and stores the result in the
     * AtomicReference held in input. That reference also serves as the lock, and notify() in
     * finally wakes one thread waiting on it. It runs on success, when there is no service, and
     * after a RemoteException alike.
     */
    private void fetchTriggerUris() {
        synchronized (((AtomicReference) this.input)) {
            try {
                Builder builder = (Builder) this.target;
                MeasurementService service = builder.service;
                // With no service connection the reference keeps its old value, and the method
                // returns through the finally block.
                if (service == null) {
                    builder
                            .getMonitor()
                            .errorLog
                            .log(
                                    "Failed to get trigger URIs; not connected to service"
                            );
                    return;
                }

                Q1.B_2.i((ConsentRecord) this.callback);

                ((AtomicReference) this.input).set(
                        service
                                .getTriggerUris(
                                        (Bundle) this.extra,
                                        (ConsentRecord) this.callback
                                )
                );
                // Marks the service as used only after the remote call returned normally.
                builder
                        .markServiceUsed();
            } catch (RemoteException e) {
                ((Builder) this.target)
                        .getMonitor()
                        .errorLog
                        .logWithDetail(
                                e,
                                "Failed to get trigger URIs; remote exception"
                        );
            } finally {
                ((AtomicReference) this.input)
                        .notify();
            }
        }
    }

    @Override
    public void run() {
        // Cases 0 to 2 pass the same state, outcome and extras to different receivers: a handler,
        // a holder's callback and a session's callback.
        switch (this.taskType) {
            case 0: {
                ((TaskHandler) this.target).handle(
                        (TaskState) this.input,
                        (TaskOutcome) this.callback,
                        (TaskExtras) this.extra
                );
                break;
            }
            case 1: {
                ((CallbackHolder) this.target).callback.onComplete(
                        (TaskState) this.input,
                        (TaskOutcome) this.callback,
                        (TaskExtras) this.extra
                );
                break;
            }
            case 2: {
                ((TaskSession) this.target).closed = true;
                ((TaskSession) this.target).callback.onComplete(
                        (TaskState) this.input,
                        (TaskOutcome) this.callback,
                        (TaskExtras) this.extra
                );
                break;
            }
            case 3: {
                // The queue's lock makes delivery, removal from pending and executor shutdown one
                // step for any other code that locks the same queue.
                synchronized ((TaskQueue) this.target) {
                    // If the token's state is not 0, nothing is delivered and the pending entry
                    // stays in the queue.
                    if (((TaskToken) this.input).state != 0) break;
                    try {
                        ((PendingTask) this.callback).deliver(
                                this.extra
                        );
                    } finally {
                        ((TaskQueue) this.target).pending.remove(
                                (PendingTask) this.callback
                        );
                        // Because this runs in finally, the entry is removed even if deliver
                        // throws. Once pending is empty, the executor is shut down and set to
                        // null.
                        if (((TaskQueue) this.target).pending.isEmpty()) {
                            ((TaskQueue) this.target).executor.shutdown();
                            ((TaskQueue) this.target).executor = null;
                        }
                    }
                }
                break;
            }
            // Download job. Failure codes passed to onFailure are 0 when network state cannot be
            // read or there is no connected network. They are 1 for a general I/O error while
            // opening, 2 for FileNotFoundException or a read error, and 3 for ResponseException.
            case 4: {
                int connectionResult;
                Context context = (Context) this.input;
                // checkPermission returns 0 when the permission is granted. Without INTERNET the
                // job only logs and never calls the callback.
                boolean mayAutoSend = context.getPackageManager().checkPermission("android.permission.INTERNET", context.getPackageName()) == 0;
                DownloadCallback responseCallback = (DownloadCallback) this.callback;
                if (!mayAutoSend) {
                    ValueOps.logSkipped();
                } else if (context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName()) == 0) {
                    // "connectivity" is the system service name under which the
                    // ConnectivityManager is returned.
                    NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected()) {
                        ValueOps.logStatus(2);
                        com.google.android.gms.internal.measurement.x_2 urlConnection = new com.google.android.gms.internal.measurement.x_2(6, false);
                        urlConnection.k = null;
                        try {
                            InputStream inputStream = null;
                            ContainerParser parser = (ContainerParser) this.target;
                            ContainerRequest request = (ContainerRequest) ((ValueHolder) this.extra).value;
                            // getClass() throws NullPointerException here if target is null.
                            parser.getClass();
                            String url = ContainerParser.buildContainerUrl(request);
                            ValueOps.logStatus(2);
                            // Each catch below reports its code and returns at once. The outer
                            // finally still runs after the return.
                            try {
                                inputStream = urlConnection.u(url);
                            } catch (FileNotFoundException fileNotFoundException) {
                                ValueOps.logSkipped();
                                connectionResult = 2;
                                responseCallback.onFailure(connectionResult, 0);
                                return;
                            } catch (ResponseException responseException) {
                                ValueOps.logSkipped();
                                connectionResult = 3;
                                responseCallback.onFailure(connectionResult, 0);
                                return;
                            } catch (IOException iOException) {
                                iOException.getMessage();
                                ValueOps.logError();
                                connectionResult = 1;
                                responseCallback.onFailure(connectionResult, 0);
                                return;
                            }
                            try {
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                byte[] buffer = new byte[1024];
                                int n = 0;
                                // Each pass reads up to 1024 bytes into the buffer at offset n,
                                // which stays 0, and appends them to the output. A return of -1
                                // ends the stream and sends every collected byte to onSuccess.
                                do {
                                    int bytesRead = inputStream.read(buffer, n, 1024);
                                    if (bytesRead == -1) {
                                        responseCallback.onSuccess(byteArrayOutputStream.toByteArray());
                                        return;
                                    }
                                    byteArrayOutputStream.write(buffer, n, bytesRead);
                                } while (true);
                            } catch (IOException iOException) {
                                iOException.getMessage();
                                ValueOps.logError();
                                connectionResult = 2;
                            }
                            // This line is reached only after a read error, so the code passed
                            // here is always 2.
                            responseCallback.onFailure(connectionResult, 0);
                        } finally {
                            urlConnection.y();
                        }
                    } else {
                        // Network state is readable but no network is connected, so the job
                        // reports code 0.
                        ValueOps.logStatus(5);
                        responseCallback.onFailure(0, 0);
                    }
                } else {
                    // Without ACCESS_NETWORK_STATE connectivity cannot be checked, so the job
                    // reports code 0.
                    ValueOps.logSkipped();
                    responseCallback.onFailure(0, 0);
                }
                break;
            }

            // Suggestion job. It computes features from the lower-cased app name and the event
            // JSON in input, runs the SUGGEST_EVENT model, and saves the category under the key in
            // extra. The outer catch swallows every exception, so no error leaves this job.
            case 5: {
                try {
                    // read for its side effect of loading the SDK class
                    HashSet behaviors = com.facebook.l_2.a;
                    SdkChecks.ensureInitialized();
                    Context context = com.facebook.l_2.i;
                    String rawName;
                    try {
                        SdkChecks.ensureInitialized();
                        rawName = com.facebook.l_2.d;
                        // With no configured name, the app label is used. That is the
                        // non-localized label when labelRes is 0, otherwise the string resource
                        // with that id.
                        if (rawName == null) {
                            ApplicationInfo appInfo = context.getApplicationInfo();
                            int stringId = appInfo.labelRes;
                            rawName = stringId == 0 ? appInfo.nonLocalizedLabel.toString() : context.getString(stringId);
                        }
                    } catch (Exception ex) {
                        rawName = "";
                    }

                    String appName = rawName.toLowerCase();
                    JSONObject eventObj = (JSONObject) this.input;

                    float[] sims = ExceptionLogger.computeFeatures(appName, eventObj);

                    String previousTitle = (String) this.callback;
                    // Example: app name "notes", suggester label "Buy" and previous title "Cart"
                    // give "notes | buy, cart".
                    String triggerInput = (appName + " | " + ((EventSuggester) this.target).label + ", " + previousTitle).toLowerCase();

                    // The model is never called when no features could be computed.
                    if (sims != null) {
                        String predictedCategory = ModelRunner.predict("SUGGEST_EVENT", triggerInput, sims);
                        if (predictedCategory != null) {
                            SuggestionStore.save((String) this.extra, predictedCategory);
                            // Every non-null category is saved. Only categories other than "other"
                            // are also cached with the previous title and the features.
                            if (!predictedCategory.equals("other"))
                                EventSuggester.cachePrediction(predictedCategory, previousTitle, sims);
                        }
                    }
                } catch (Exception ex) {
                }
                break;
            }
            // Bundling request. When the availability check returns nonzero, the receiver gets an
            // empty byte array at once. Otherwise a type-9 job is queued to bundle the event on
            // the service.
            case 6: {
                Builder builder = com.google.protobuf.SharedHelpers.builderWithoutData(((AppMeasurementDynamiteService) this.target).b);
                LoggerBase loggerBase = builder.getLoggerBase();
                int availability = ServiceAvailability.INSTANCE.check(((MeasurementApp) loggerBase.target).context, 12451000);
                a0_2 receiver = (a0_2) this.input;
                if (availability != 0) {
                    builder.getMonitor().warningLog.log("Not bundling data. Service unavailable or out of date");
                    builder.getLoggerBase().sendBytes(receiver, new byte[0]);
                    break;
                }

                EventRecord event = (EventRecord) this.callback;
                String str = (String) this.extra;
                // Arguments fill target, input, callback and extra in that order: Builder, event,
                // string and receiver, which matches how case 9 reads them.
                builder.enqueue(new TaskRunnable(builder, event, str, receiver, 9));
                break;
            }
            // Queues a ServiceQueryTask that carries the AtomicReference from input, the two
            // strings from callback and extra, and the current consent record.
            case 7: {
                Builder builder = com.google.protobuf.SharedHelpers.builderWithoutData(
                        (MeasurementApp) ((MeasurementContext) this.target).measurementApp);
                ConsentRecord cr = builder.getConsentRecord(false);
                String str2 = (String) callback;
                String str3 = (String) extra;
                builder.enqueue(new ServiceQueryTask(builder,
                        (AtomicReference) this.input,
                        str2,
                        str3,
                        cr));
                break;
            }
            // Fetches trigger URIs under the lock of the AtomicReference in input.
            case 8: {
                fetchTriggerUris();
                break;
            }
            // Reached through case 6. It bundles the event in input together with the string in
            // callback, then sends the bytes to the receiver in extra.
            case 9: {
                a0_2 receiver = (a0_2) this.extra;
                Builder builder = (Builder) this.target;
                byte[] bundled = null;
                try {
                    MeasurementService service = builder.service;
                    // Returning here skips markServiceUsed, but the finally block below still
                    // runs.
                    if (service == null) {
                        builder.getMonitor().errorLog.log("Discarding data. Failed to send event to service to bundle");
                        return;
                    }
                    bundled = service.bundleEvent((EventRecord) this.input, (String) this.callback);
                    // Runs only when bundleEvent returned without throwing.
                    builder.markServiceUsed();
                } catch (RemoteException e) {
                    builder.getMonitor().errorLog.logWithDetail(e, "Failed to send event to the service to bundle");
                } finally {
                    // the receiver always gets an answer, null when nothing was bundled
                    builder.getLoggerBase().sendBytes(receiver, bundled);
                }
                break;
            }
            // prepare() and checkReady() run before the consent record is read. Then a kind-3
            // BackgroundTask carrying both strings, the consent and the receiver goes on the
            // Builder's queue.
            case 10: {
                Builder builder = ((AppMeasurementDynamiteService) this.target).b.getBuilder();
                builder.prepare();
                builder.checkReady();
                ConsentRecord consent = builder.getConsentRecord(false);
                String str4 = (String) this.callback;
                String str5 = (String) this.extra;
                a0_2 receiver = (a0_2) this.input;
                builder.enqueue(new BackgroundTask(builder,
                        str4,
                        str5,
                        consent,
                        receiver,
                        3));
                break;
            }
            // Creates an event from the string in callback and the Bundle in extra, with origin
            // "auto" and the current wall-clock time. It then logs the event through the store
            // together with the string in input.
            case 11: {
                EventPoster poster = (EventPoster) this.target;
                ServiceDelegate delegate = poster.store.getServiceDelegate();
                ConsentEventStore store = poster.store;
                ((WallClock) store.getClock()).getClass();
                EventRecord event = delegate.createEvent((String) this.callback, (Bundle) this.extra, "auto",
                        System.currentTimeMillis(), false);
                Q1.B_2.i(event);
                store.logEvent(event, (String) this.input);
                break;
            }
            // Menu action for any other taskType. It closes the open entry's menu when input is
            // non-null, then performs the item's action when the item is enabled and has a
            // submenu.
            default: {
                MenuEntry entry = (MenuEntry) this.input;
                if (entry != null) {
                    // suppressClose is true only while close(false) runs and is reset to false
                    // right after.
                    ValueHolder holder = (ValueHolder) this.target;
                    ((PopupState) holder.value).suppressClose = true;
                    entry.menu.close(false);
                    ((PopupState) holder.value).suppressClose = false;
                }
                MenuItem menuItem = (MenuItem) this.callback;
                // callback must be non-null in this case, while input may be null.
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    ((SubmenuOpener) this.extra).performItemAction(menuItem, null, 4);
                }
                return;
            }
        }
    }
}
