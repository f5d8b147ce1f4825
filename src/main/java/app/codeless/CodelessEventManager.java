/*
 * One class serves four unrelated roles, chosen by the constructor and recorded in kind: 0 tracks
 * activities and view matchers on the main-thread handler, 1 describes a font provider request, 2
 * loads container resources from an ordered list of fetch sources, and 3 sends transport events.
 * The five generic fields change meaning with the kind, so each method casts them to what one
 * constructor stored and throws ClassCastException on another kind. Resource loading starts at
 * requestResource, which builds the request and hands it to fetchResource, which walks the sources
 * in list order. extractParameters is static and builds event parameters from a binding and a view
 * tree.
 */
package app.codeless;

import result.ResultCallbackHolder;

import request.ContainerRequest;

import app.support.TaskRunnable;

import eventrecord.EventRecordBuilder;

import common.ArgumentChecks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.google.android.gms.common.api.Status;
import com.google.protobuf.SharedHelpers;

import callbacks.ResultListener;

import codelessdata.BindingParameter;
import codelessdata.CodelessBinding;
import codelessdata.ViewInspector;

import container.CachedResource;
import container.LoadCallback;
import container.PreviewState;
import container.RefreshSchedule;
import container.ResourceLoadTask;
import container.SourceCallback;
import app.collect.ValueOps;

import internal.CompositeHelper;

import scheduling.EventScheduler;
import scheduling.ScheduleTask;

import time.WallClock;

import transportapi.EventPriority;
import transportapi.EventSender;
import transportapi.PayloadEncoding;
import transportapi.TransportEvent;

import values.ValueBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import transportruntime.EncodedBytes;
import transportruntime.RoutingContext;
import transportruntime.RuntimeComponents;

public final class CodelessEventManager implements EventSender {
    /**
     * Records which constructor built the object: 0 no-arg, 1 strings and list, 2 context, 3
     * transport parts; toString switches on it.
     */
    public final int kind;
    /**
     * Lazily created kind-0 object shared through getInstance.
     */
    public static CodelessEventManager instance;
    /**
     * The types of primary through extra depend on kind; for example primary is a Handler for kind
     * 0, a String for 1, the application Context for 2 and a RoutingContext for 3.
     */
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public Object holder;
    public final Object extra;
    /**
     * Kind 2: extra caches loaded resources by container id, holder maps container ids to refresh
     * schedules, and secondary locates resource files and runs load tasks.
     */
    public CodelessEventManager(Context context) {
        this.kind = 2;
        final CompositeHelper cache = new CompositeHelper(context);
        final WallClock clock = WallClock.INSTANCE;
        this.extra = new HashMap();
        // Keeps the application context rather than the one passed in, so a passed Activity is not
        // held by this object.
        this.primary = context.getApplicationContext();
        this.tertiary = clock;
        this.secondary = cache;
        this.holder = new HashMap();
    }
    /**
     * Synchronized so that concurrent first calls create only one kind-0 object; every later call
     * returns that same object.
     */
    public static synchronized CodelessEventManager getInstance() {
        CodelessEventManager obj = instance;
        if (obj == null) {
            obj = new CodelessEventManager();
            instance = obj;
        }
        return obj;
    }
    /**
     * Builds the parameter bundle for a binding: a non-empty literal value is used as is,
     * otherwise the parameter's path is matched against the view tree and the first matched view
     * with non-empty text supplies the value. A null binding yields an empty bundle, and
     * parameters with neither a value nor a path are left out.
     */
    public static Bundle extractParameters(final CodelessBinding binding, final View view, final View view2) {
        final Bundle bundle = new Bundle();
        if (binding == null) {
            return bundle;
        }
        final List unmodifiableList = Collections.unmodifiableList(binding.parameters);
        if (unmodifiableList != null) {
            final Iterator iterator = unmodifiableList.iterator();
            while (iterator.hasNext()) {
                final BindingParameter parameter = (BindingParameter) iterator.next();
                final String value = parameter.value;
                final String name = parameter.name;
                if (value != null && value.length() > 0) {
                    bundle.putString(name, parameter.value);
                }
                else {
                    if (!(parameter.path.size() > 0)) {
                        continue;
                    }
                    List matches;
                    // Relative paths are searched from view2, which the touch listener passes as
                    // its parent view; all other paths start from view.
                    if (parameter.pathType.equals("relative")) {
                        matches = ViewMatcher.findViewsByPath(view2, parameter.path, 0, -1, view2.getClass().getSimpleName());
                    }
                    else {
                        matches = ViewMatcher.findViewsByPath(view, parameter.path, 0, -1, view.getClass().getSimpleName());
                    }
                    final Iterator iterator2 = matches.iterator();
                    while (iterator2.hasNext()) {
                        final MatchedView match = (MatchedView)iterator2.next();
                        if (match.getView() == null) {
                            continue;
                        }
                        final String text = ViewInspector.getText(match.getView());
                        if (text.length() <= 0) {
                            continue;
                        }
                        bundle.putString(name, text);
                        // Stops at the first non-empty text, so later matches never overwrite it.
                        break;
                    }
                }
            }
        }
        return bundle;
    }
    /**
     * Kind 0 only: for each tracked activity, builds a matcher over its window's root view that
     * shares the handler and the holder set, and keeps it in tertiary. The activity set is backed
     * by a WeakHashMap, so collected activities drop out of it.
     */
    public void scanActivities() {
        final Iterator iterator = ((Set)this.secondary).iterator();
        while (iterator.hasNext()) {
            final Activity activity = (Activity)iterator.next();
            if (activity == null) {
                continue;
            }
            final View rootView = activity.getWindow().getDecorView().getRootView();
            final String simpleName = activity.getClass().getSimpleName();
            final ViewMatcher matcher = new ViewMatcher(rootView, (Handler)this.primary, (HashSet) this.holder, simpleName);
            ((HashSet)this.tertiary).add(matcher);
        }
    }

    /**
     * Kind 3 only: builds a routing context at DEFAULT priority with the backend name and extras
     * copied from primary, stamps a record with the runtime's event and uptime clocks, and turns
     * the payload's data into bytes with the transformer, tagged with the encoding. The record and
     * the ResultListener go into a ScheduleTask run on the scheduler's executor.
     */
    public void sendTransportEvent(final TransportEvent payload) {
        final ResultListener callback = new ResultListener(2);
        final RuntimeComponents runtime = (RuntimeComponents)this.extra;
        final RoutingContext context = (RoutingContext)this.primary;
        final String name = (String)this.secondary;
        final PayloadEncoding encoding = (PayloadEncoding)this.tertiary;
        // All parts are checked before anything is built, so a missing one throws
        // NullPointerException and nothing is scheduled.
        if (context == null) {
            throw new NullPointerException("Null transportContext");
        }
        if (name == null) {
            throw new NullPointerException("Null transportName");
        }
        final com.google.firebase.messaging.b_2 transformer = (com.google.firebase.messaging.b_2)this.holder;
        if (transformer == null) {
            throw new NullPointerException("Null transformer");
        }
        if (encoding == null) {
            throw new NullPointerException("Null encoding");
        }

        final EventPriority priority = EventPriority.DEFAULT;
        final CompositeHelper builder = RoutingContext.builder();
        builder.setBackendName(context.backendName);
        builder.priority = priority;
        builder.attachment = context.extras;
        final RoutingContext routed = builder.build();
        final EventRecordBuilder recordBuilder = new EventRecordBuilder();
        recordBuilder.metadata = new HashMap();
        recordBuilder.eventMillis = runtime.eventClock.getTime();
        recordBuilder.uptimeMillis = runtime.uptimeClock.getTime();
        recordBuilder.transportName = name;
        recordBuilder.encodedPayload = new EncodedBytes(encoding, (byte[])transformer.a(payload.data));
        recordBuilder.eventCode = null;
        final EventScheduler scheduler = (EventScheduler)runtime.scheduler;
        final ScheduleTask runnable = new ScheduleTask(scheduler, routed, callback, recordBuilder.build());
        scheduler.executor.execute(runnable);
    }

    /**
     * Kind 2 only: tries the sources in list from position index onward. Code 0 checks freshness
     * and may schedule a TaskRunnable; codes 1 and 2 run a ResourceLoadTask on the helper's
     * executor, with 2 also passing the request's label; any other code throws. Each asynchronous
     * path passes a SourceCallback holding this manager, the list and the current index, and only
     * the code 0 path passes helper.
     */
    public void fetchResource(final ValueBox requestBox, final List list, int index, final LoadCallback callback, final CompositeHelper helper) {
        if (index == 0) {
            ValueOps.isLoggable(2);
            index = 0;
        }
        // Once every source has been tried, reports status code 16 with the last source code
        // tried; with list [0, 1] and index 2 it reports source 1. requestResource rejects an
        // empty list, so index - 1 is a valid position here.
        if (index >= list.size()) {
            final String string = "There is no valid resource for the container: " + (String) ((ContainerRequest) requestBox.value).containerId;
            ValueOps.isLoggable(2);
            callback.onResult(new ResultCallbackHolder(new Status(16, string, null, null), (int)list.get(index - 1), null, null));
            return;
        }
        final int intValue = (int)list.get(index);
        if (intValue != 0) {
            if (intValue != 1) {
                if (intValue != 2) {
                    throw new UnsupportedOperationException(SharedHelpers.concat("Unknown fetching source: ", index));
                }
                final ContainerRequest containerRequest = (ContainerRequest) requestBox.value;
                final Object containerId = containerRequest.containerId;
                ValueOps.isLoggable(2);
                final CompositeHelper loader = (CompositeHelper)this.secondary;
                final String key = containerRequest.getKey();
                final String label = (String) containerRequest.label;
                final SourceCallback sourceCallback = new SourceCallback(this, 2, requestBox, list, index, callback, null);
                final ResourceLoadTask loadTask = new ResourceLoadTask(loader, key, label, sourceCallback);
                ((ExecutorService)loader.attachment).execute(loadTask);
            }
            else {
                final ContainerRequest containerRequest2 = (ContainerRequest) requestBox.value;
                final Object containerId2 = containerRequest2.containerId;
                ValueOps.isLoggable(2);
                final CompositeHelper loader2 = (CompositeHelper)this.secondary;
                final String key2 = containerRequest2.getKey();
                final SourceCallback sourceCallback2 = new SourceCallback(this, 1, requestBox, list, index, callback, null);
                final ResourceLoadTask loadTask2 = new ResourceLoadTask(loader2, key2, sourceCallback2);
                ((ExecutorService)loader2.attachment).execute(loadTask2);
            }
        }
        else {
            final ContainerRequest containerRequest3 = (ContainerRequest) requestBox.value;
            final CachedResource cached = (CachedResource) ((HashMap)this.extra).get((String) containerRequest3.containerId);
            final boolean previewMode = ((ContainerRequest) requestBox.value).previewMode;
            long savedAt = 0L;
            // Preview requests skip the freshness check and always go on to the scheduled load.
            if (!previewMode) {
                // An in-memory savedAt is used before the file's modification time, and a missing
                // file counts as 0, which is never fresh.
                if (cached != null) {
                    savedAt = cached.savedAt;
                }
                else {
                    final File file = ((CompositeHelper)this.secondary).getResourceFile((String) containerRequest3.containerId);
                    savedAt = file.exists() ? file.lastModified() : 0L;
                }
                // A resource saved within the last 15 minutes is still fresh; try the next source.
                if (900000L + savedAt >= System.currentTimeMillis()) {
                    // Example: savedAt ten minutes ago puts savedAt + 900000 five minutes in the
                    // future, so this source is skipped; at sixteen minutes ago the load below
                    // runs.
                    this.fetchResource(requestBox, list, index + 1, callback, helper);
                    return;
                }
            }
            // Looks up the container's refresh schedule, creating and storing one on first use so
            // that later requests for the same container share it.
            final HashMap hashMap = (HashMap)this.holder;
            final ContainerRequest containerRequest4 = (ContainerRequest) requestBox.value;
            RefreshSchedule found;
            if (containerRequest4 == null) {
                found = (RefreshSchedule) hashMap.get("");
            }
            else {
                found = (RefreshSchedule) hashMap.get((String) containerRequest4.containerId);
            }
            RefreshSchedule schedule = found;
            if (found == null) {
                schedule = new RefreshSchedule();
                final HashMap hashMap2 = (HashMap)this.holder;
                final ContainerRequest containerRequest5 = (ContainerRequest) requestBox.value;
                Object scheduleKey;
                if (containerRequest5 == null) {
                    scheduleKey = "";
                }
                else {
                    scheduleKey = (String) containerRequest5.containerId;
                }
                hashMap2.put(scheduleKey, schedule);
            }
            ValueOps.isLoggable(2);
            final Context context = (Context)this.primary;
            final SourceCallback sourceCallback3 = new SourceCallback(this, 0, requestBox, list, index, callback, helper);
            // Under the schedule's lock, a load that has not started is cancelled, while one
            // already running is left to finish. It is replaced by a new load with no delay, so
            // back-to-back requests for one container leave only the latest one scheduled.
            synchronized (schedule) {
                final Future pending = schedule.pending;
                if (pending != null) {
                    pending.cancel(false);
                }
                final TaskRunnable taskRunnable = new TaskRunnable(context, requestBox, sourceCallback3);
                schedule.pending = schedule.executor.schedule(taskRunnable, 0L, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * Entry point for kind 2: requires a non-empty source list. The request is marked as preview
     * only when the preview state is in mode 2 for this same container id. Fetching starts at
     * source 0 with an unmodifiable view of the list.
     */
    public void requestResource(final String s, final String s2, final String s3, final ArrayList list, final LoadCallback callback, final CompositeHelper helper) {
        ArgumentChecks.checkArgument(!list.isEmpty());
        final ValueBox requestBox = new ValueBox(7, false);
        final PreviewState previewState = PreviewState.getInstance();
        requestBox.value = new ContainerRequest(s, s2, s3, previewState.mode == 2 && s.equals(previewState.containerId), PreviewState.getInstance().previewData);
        this.fetchResource(requestBox, Collections.unmodifiableList((List<?>)list), 0, callback, helper);
    }

    @Override
    public String toString() {
        // Only kind 1 gets its own description; every other kind falls back to Object's.
        switch (kind) {
            default: return super.toString();
            case 0: {
                return super.toString();
            }
            case 1:
                final StringBuilder sb = new StringBuilder();
                // holder is a list of certificate sets; each byte array is written in Base64 with
                // default flags, and each set is enclosed in brackets.
                sb.append("FontRequest {mProviderAuthority: " + (String) primary + ", mProviderPackage: " + (String)secondary + ", mQuery: " + (String)tertiary + ", mCertificates:");
                for (int i = 0; i < ((List) (Object)this.holder).size(); ++i) {
                    sb.append(" [");
                    final List list = (List) ((List) (Object)this.holder).get(i);
                    for (int j = 0; j < list.size(); ++j) {
                        sb.append(" \"");
                        sb.append(Base64.encodeToString((byte[])list.get(j), 0));
                        sb.append("\"");
                    }
                    sb.append(" ]");
                }
                sb.append("}");
                sb.append("mCertificatesArray: 0");
                return sb.toString();
            case 3: return super.toString();
        }
    }

    /**
     * Kind 3: stores the parts sendTransportEvent uses; nulls are accepted here and rejected only
     * when sending.
     */
    public CodelessEventManager(RoutingContext routingContext, String s, PayloadEncoding encoding, com.google.firebase.messaging.b_2 transformer, RuntimeComponents runtime) {
        this.kind = 3;
        this.primary = routingContext;
        this.secondary = s;
        this.tertiary = encoding;
        this.holder = transformer;
        this.extra = runtime;
    }
    /**
     * Kind 1: the first two strings and the list must be non-null, while s3 may be null; extra
     * joins the three strings with hyphens, so a, b, c gives a-b-c and a null s3 gives a-b-null.
     */
    public CodelessEventManager(String s, String s2, String s3, List list) {
        this.kind = 1;
        this.primary = Objects.requireNonNull(s);
        this.secondary = Objects.requireNonNull(s2);
        this.tertiary = s3;
        this.holder = Objects.requireNonNull(list);
        this.extra = s + "-" + s2 + "-" + s3;
    }
    /**
     * Kind 0, used by getInstance: activities go into a weak set so that tracking them does not
     * keep them alive.
     */
    public CodelessEventManager() {
        this.kind = 0;
        this.primary = new Handler(Looper.getMainLooper());
        this.secondary = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
        this.tertiary = new HashSet();
        this.holder = new HashSet();
        this.extra = new HashMap();
    }
}
