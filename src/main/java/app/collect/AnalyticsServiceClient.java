/*
 * Holds a bound analytics service proxy and sends hit data to it as one binder transaction.
 * sendHit writes the hit's parameter map, its timestamp, a path chosen by a config flag and an
 * empty list into a parcel, then transacts with code 1. After a successful send, scheduleDispatch
 * restarts the throttle timer and arms the delayed dispatch task. disconnect unbinds and clears
 * the proxy, and isConnected and sendHit both read that same field, so all three first check the
 * dispatcher thread and initialization.
 */
package app.collect;

import android.os.Parcel;
import android.os.RemoteException;

import binding.ServiceBinder;
import dispatch.Dispatcher;
import ipc.BaseProxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import app.util.Preconditions;

public final class AnalyticsServiceClient extends AnalyticsBase {

    public final ElapsedTimer throttle;
    public final DelayedTask dispatchAlarm;
    public final ServiceConnectionHandler serviceConnection;
    /**
     * Null means not connected: isConnected returns false and sendHit returns false without
     * sending anything.
     */
    public AnalyticsServiceProxy service;

    public AnalyticsServiceClient(AnalyticsComponents components) {
        super(components);
        this.throttle = new ElapsedTimer(components.clock, 0);
        this.serviceConnection = new ServiceConnectionHandler(0, this);
        this.dispatchAlarm = new DelayedTask(this, components, 2);
    }

    @Override
    public final void onStart() {
    }

    public final void disconnect() {
        Dispatcher.checkThread();
        checkInitialized();
        // Unbinding a connection that was never bound throws, and disconnect swallows that, so
        // calling it again after a disconnect does no harm.
        try {
            ServiceBinder.getInstance().unbind(((AnalyticsComponents) components).context, this.serviceConnection);
        } catch (IllegalStateException | IllegalArgumentException e) {
            // The connection was not bound.
        }
        // The warning is logged only when a live proxy is being dropped, so a second disconnect in
        // a row logs nothing.
        if (this.service != null) {
            this.service = null;
            AnalyticsBackend backend = getBackend();
            backend.checkInitialized();
            Dispatcher.checkThread();
            Dispatcher.checkThread();
            HitSender hitSender = (HitSender) backend.hitSender;
            hitSender.checkInitialized();
            hitSender.logWarn("Service disconnected");
        }
    }

    public final boolean isConnected() {
        Dispatcher.checkThread();
        checkInitialized();
        return this.service != null;
    }

    public final boolean sendHit(EvaluationContext evaluationContext) {
        Preconditions.checkNotNull(evaluationContext);
        Dispatcher.checkThread();
        checkInitialized();
        // The field is copied once so the null check and the transaction both use the same proxy.
        BaseProxy iAnalyticsService = this.service;
        if (iAnalyticsService == null) {
            return false;
        }
        String s;
        // The flag picks which configured path string goes into the parcel; both are read from
        // config on every send.
        if (evaluationContext.useAlternatePath) {
            s = (String) ConfigFlags.alternatePath.get();
        } else {
            s = (String) ConfigFlags.defaultPath.get();
        }
        List list = Collections.emptyList();
        try {
            Map params = evaluationContext.params;
            long time = evaluationContext.timestamp;
            // The write order fixes the parcel layout: the map, then the long timestamp, then the
            // path string, then the list, which is always empty here.
            Parcel data = iAnalyticsService.obtainData();
            data.writeMap(params);
            data.writeLong(time);
            data.writeString(s);
            data.writeTypedList(list);
            iAnalyticsService.transact(data, 1);
            // Dispatch is scheduled only after transact returns; a RemoteException skips it and
            // makes sendHit return false.
            scheduleDispatch();
            return true;
        } catch (RemoteException e) {
            logWarn("Failed to send hits to AnalyticsService");
            return false;
        }
    }

    public final void scheduleDispatch() {
        this.throttle.start();
        // The delay is read from its flag on each call, so a changed value takes effect at the
        // next schedule.
        this.dispatchAlarm.schedule(((Long) ConfigFlags.dispatchDelay.get()).longValue());
    }
}
