package app.task;

import app.api.ClientBroker;
import app.client.ApiClientRecord;
import app.client.ApiConnection;
import app.client.SignInCoordinator;
import app.collect.LimitIncrease;
import app.io.DataBuffer;
import app.io.DataSink;
import app.jsbridge.ReloadPageRunnable;
import app.jsbridge.ResultHolder;
import logging.ExceptionLogger;
import app.mirroring.MirroringCheck;
import app.net.PendingRequest;
import app.notification.PreferenceStore;
import app.result.ChannelHandle;
import app.result.ConnectionResult;
import app.rpc.ConnectivityState;
import app.rpc.MetadataKey;
import app.rpc.RpcStatus;
import app.scroll.ListAutoScroller;
import app.scroll.ScrollRamp;
import app.state.ValueHolder;
import app.support.ChannelCore;
import app.support.ChannelTask;
import app.support.CommitTask;
import app.support.DelayedTransport;
import app.support.ExitIdleTask;
import app.support.GrowingLimit;
import app.support.GuardedTask;
import app.support.IdleTimerTask;
import app.support.LoggerBase;
import app.support.PendingCall;
import app.support.ReadyTask;
import app.support.RetryState;
import app.support.RetryingCall;
import app.support.SerialTask;
import app.support.StartTask;
import app.support.Subchannel;
import app.support.SubchannelShutdownTask;
import app.support.TaskScheduler;
import app.support.TerminationTask;
import app.sync.SyncScheduler;
import app.trace.Tracer;
import app.transport.ClientTransport;
import app.transport.SinkFlushTask;
import app.transport.TransportListener;
import app.transport.TransportTask;
import app.util.ServiceConnectionHelper;
import app.view.ViewHelper;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.ui.MelreTo;
import com.dalnevo.melreto.ui.SplashScreen;
import com.dalnevo.melreto.utility.EHWebView;
import com.dalnevo.melreto.utility.Utility;
import com.google.android.gms.internal.measurement.a2_2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import melreto.tasks.DatabaseSetupTask;

/**
 * Runs one of many unrelated jobs chosen by taskId. target's runtime type must match the cast in
 * the chosen case, or run throws ClassCastException. Any id without its own case, including
 * negatives, treats target as a ClientTransport.
 */
public final class DispatchTask
        implements Runnable
{
    public final int taskId;
    public final Object target;

    public DispatchTask(int thread, Object task)
    {
        this.taskId = thread;
        this.target = task;
    }

    /**
     * Removes a finished call from its channel's pending set. When the set empties, the channel
     * stops counting as busy and the set is set to null. A later release for the same channel then
     * does nothing at the null check.
     */
    private void release() {
        PendingCall call = (PendingCall) target;
        Collection pendingCalls = call.parent.channel.pendingCalls;
        if (pendingCalls != null) {
            pendingCalls.remove(call);
            if (((PendingCall) target).parent.channel.pendingCalls.isEmpty()) {
                ChannelCore idle = ((PendingCall) target).parent.channel;
                // Case 18 checks inUseTracker for busyMarker before staying idle. Clearing
                // membership here is what lets an idle channel stay idle.
                idle.inUseTracker.trackMembership(idle.busyMarker, false);
                idle = ((PendingCall) target).parent.channel;
                idle.pendingCalls = null;
                if (idle.shutdownRequested.get()) {
                    ServiceConnectionHelper service = ((PendingCall) target).parent.channel.connectionHelper;
                    RpcStatus status = ChannelCore.SHUTDOWN_STATUS;
                    Object lock;

                    lock = service.lock;
                    boolean isEmpty;
                    synchronized (lock) {
                        // The first shutdown status wins. If one is already stored, the stored
                        // status is kept and the transport is not touched again.
                        boolean isHeld = (RpcStatus) service.shutdownStatus != null;
                        if (isHeld)
                            return;

                        service.shutdownStatus = status;
                        Set activeCalls = (HashSet) service.activeCalls;
                        isEmpty = activeCalls.isEmpty();
                    }
                    // isEmpty is a snapshot taken under the lock. The transport shutdown runs
                    // outside the lock and only when no calls were active at that moment.
                    if (isEmpty) {
                        ((ChannelCore) service.channel).delayedTransport.shutdown(status);
                    }
                }
            }
        }
    }


    @Override
    public void run() {
        int id = taskId;
        switch (id) {
            case 0: {
                ValueHolder holder = (ValueHolder) target;
                Object value = holder.value;
                break;
            }
            case 1: {
                ListAutoScroller helper = (ListAutoScroller) target;
                boolean flag = helper.animating;
                if (flag) {
                    flag = helper.needsReset;
                    ScrollRamp ramp = helper.scroller;
                    if (flag) {
                        // A reset restarts the ramp now. A stopTime of -1 means no stop has been
                        // requested, so the ramp-down check below stays false.
                        helper.needsReset = false;
                        long startTime = ramp.startTime = AnimationUtils.currentAnimationTimeMillis();
                        ramp.stopTime = -1L;
                        ramp.lastUpdateTime = startTime;
                        ramp.stopValue = 0.5F;
                    }

                    // Stops after the ramp-down period following stopTime has passed, or when
                    // shouldAnimate says no. Clearing animating ends the loop, because the
                    // postOnAnimation call below is the only place this reschedules.
                    if (ramp.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > ramp.stopTime + ramp.rampDownDuration || !helper.shouldAnimate()) {
                        helper.animating = false;
                        break;
                    }

                    flag = helper.needsCancel;
                    View targetView = helper.targetView;
                    if (flag) {
                        // The cancel is sent once per start, so the view drops the gesture it was
                        // tracking before the list moves under it.
                        helper.needsCancel = false;
                        long eventTime = SystemClock.uptimeMillis();
                        // 3 is MotionEvent.ACTION_CANCEL
                        MotionEvent cancelEvent = MotionEvent.obtain(eventTime, eventTime, 3, 0.0F, 0.0F, 0);
                        targetView.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }

                    // A lastUpdateTime of 0 means the ramp was never started, so no elapsed time
                    // can be measured.
                    if (ramp.lastUpdateTime == 0L) {
                        throw new RuntimeException("Cannot compute scroll delta before calling start()");
                    }
                    long currentTime = AnimationUtils.currentAnimationTimeMillis();
                    float value = ramp.getValueAt(currentTime);
                    float scale = 4.0F;
                    // scale = 4v(1 - v). It peaks at 1.0 when v = 0.5, gives 0.75 at v = 0.25, and
                    // gives 0 at both v = 0 and v = 1.
                    scale = scale * value + -4.0F * value * value;
                    long elapsed = currentTime - ramp.lastUpdateTime;
                    ramp.lastUpdateTime = currentTime;
                    float scaledElapsed = (float) elapsed * scale;
                    // Truncated toward zero. For example, 16 ms elapsed, scale 1.0 and velocity
                    // 0.5 give deltaY 8. Very short frames can round to 0.
                    int deltaY = (int) (scaledElapsed * ramp.velocity);
                    helper.listView.scrollListBy(deltaY);
                    WeakHashMap viewAnimators = ViewHelper.viewAnimators;
                    // Reposts itself for the next frame. The loop ends only through the break
                    // above.
                    targetView.postOnAnimation(this);
                }
                break;
            }
            case 2: {
                // Callers see the failure as an IOException whose message is TIMEOUT.
                IOException timeout = new IOException("TIMEOUT");
                PendingRequest request = (PendingRequest) target;
                request.fail(timeout);
                break;
            }
            case 3:
                ((ApiClientRecord)target).reconnect();
                break;
            case 4: {
                SyncScheduler scheduler = (SyncScheduler)target;
                ClientBroker client = ((ApiClientRecord) scheduler.record).client;
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
                break;
            }
            case 5:
                ((SignInCoordinator)target).callback.onResult(new ConnectionResult(4));
                break;
            case 6:
                throw(null);

            case 7: {
                SplashScreen context = (SplashScreen) target;
                // MelreTo always receives the allUserDetailsPresent extra, either true or false.
                Intent intent = new Intent(context, MelreTo.class);

                if(!Utility.allUserDetailsPresent((Context) context)){
                    intent.putExtra("allUserDetailsPresent", false);
                }
                else{
                    intent.putExtra("allUserDetailsPresent", true);
                }
                ((Context)context).startActivity(intent);
                // Finishing removes the splash screen, so Back from MelreTo does not return to
                // it.
                context.finish();
                break;
            }
            case 8: {
                DatabaseSetupTask taskAct = (DatabaseSetupTask) target;
                Intent melreToIntent = new Intent((SplashScreen)taskAct.target, MelreTo.class);
                SplashScreen splash = (SplashScreen)taskAct.target;
                splash.startActivity(melreToIntent);
                ((SplashScreen)taskAct.target).finish();
                break;
            }
            case 9: {
                // Each get() on the weak activity reference returns null once the activity is
                // collected. Any exception in this block, including NullPointerException or
                // ParseException, is only printed and logged, never rethrown.
                ResultHolder holder = (ResultHolder)target;

                try{
                    Date lastStoredTimeStamp = null;

                    String strLastStoredTimeStamp = ((PreferenceStore) holder.value).getValue( ((WeakReference<MelreTo>)holder.key).get().getString(R.string.LAST_STORED_TIME_STAMP));
                    // A missing or empty stored time counts as now. On a first run, unless the
                    // license has expired, the clock check below passes and the current time gets
                    // stored.
                    if(strLastStoredTimeStamp == null || strLastStoredTimeStamp.isEmpty()){
                        lastStoredTimeStamp = Calendar.getInstance().getTime();
                    }
                    else{
                        lastStoredTimeStamp = new SimpleDateFormat(((WeakReference<MelreTo>) holder.key).get().getString(R.string.DATE_TIME_FORMAT_FOR_COMPARISON),
                                Locale.US).parse(strLastStoredTimeStamp);
                    }
                    Date currentTime = Calendar.getInstance().getTime();

                    //Get Current/System Date Time
                    String strCurrentTimeStamp = new SimpleDateFormat(((WeakReference<MelreTo>)holder.key).get().getString(R.string.DATE_TIME_FORMAT_FOR_COMPARISON),
                            Locale.US).format(currentTime);

                    a2_2 codec = new a2_2(((WeakReference<MelreTo>)holder.key).get().getApplicationContext(), 20);
                    String isAppConfigInitialized = ((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.CONFIG_INITALIZED));
                    if(isAppConfigInitialized == null || isAppConfigInitialized.length() == 0){
                        ((PreferenceStore) holder.value).setValue( ((WeakReference<MelreTo>)holder.key).get().getString(R.string.CONFIG_INITALIZED), ((WeakReference<MelreTo>)holder.key).get().getString(R.string.APP_CONFIG_IS_INITALIZED));
                    }
                    isAppConfigInitialized = ((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.CONFIG_INITALIZED));

                    String strLicenseExpiryDateTime = ((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.SERVER_KEY_LICENSE_TIMESTAMP));
                    // The stored expiry goes through codec.g before parsing. The result must
                    // follow DATE_TIME_FORMAT_FOR_COMPARISON, or parse throws into the catch
                    // below.
                    strLicenseExpiryDateTime = codec.g(strLicenseExpiryDateTime);
                    Date licenseExpiryDateTime = new SimpleDateFormat( ((WeakReference<MelreTo>)holder.key).get().getString(R.string.DATE_TIME_FORMAT_FOR_COMPARISON),
                            Locale.US).parse(strLicenseExpiryDateTime);

                    // Expiry counts as reached when now is at or after it. The flag is changed and
                    // the page reloaded only while IS_LICENSE_EXPIRED holds some other value, so
                    // repeated runs reload once.
                    if(currentTime.after(licenseExpiryDateTime) || currentTime.equals(licenseExpiryDateTime)){
                        isAppConfigInitialized = ((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.IS_LICENSE_EXPIRED));
                        if( !isAppConfigInitialized.equalsIgnoreCase(((WeakReference<MelreTo>)holder.key).get().getString(R.string.APP_CONFIG_IS_NOT_INITALIZED))
                                && !isAppConfigInitialized.isEmpty() && isAppConfigInitialized != null){
                            ((PreferenceStore) holder.value).setValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.IS_LICENSE_EXPIRED),
                                    ((WeakReference<MelreTo>)holder.key).get().getString(R.string.APP_CONFIG_IS_NOT_INITALIZED));
                            ((WeakReference<MelreTo>)holder.key).get().runOnUiThread(new ReloadPageRunnable(this, 0));
                        }
                    }
                    else if(currentTime.after(lastStoredTimeStamp) || currentTime.equals(lastStoredTimeStamp)){

                        ((PreferenceStore) holder.value).setValue( ((WeakReference<MelreTo>)holder.key).get().getString(R.string.LAST_STORED_TIME_STAMP), strCurrentTimeStamp);
                    }
                    else {
                        // The device clock is earlier than the last stored timestamp
                        ((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.IS_LICENSE_EXPIRED)).length();
                        // A clock set earlier than the last stored time is handled like expiry,
                        // with the same once-only guard on IS_LICENSE_EXPIRED.
                        if(!((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.IS_LICENSE_EXPIRED)).equalsIgnoreCase(((WeakReference<MelreTo>)holder.key).get().getString(R.string.APP_CONFIG_IS_NOT_INITALIZED)) &&
                                ((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.IS_LICENSE_EXPIRED)) != null &&
                                !((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.IS_LICENSE_EXPIRED)).isEmpty()){
                            Log.wtf(toString(), "OOOPPPPSSSS!!! Licence expiry will be triggered!!!");
                            Log.wtf(toString(), "Current time stamp: " + strCurrentTimeStamp + " and last stored timestamp: " + strLastStoredTimeStamp);
                            ((PreferenceStore) holder.value).setValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.IS_LICENSE_EXPIRED), ((WeakReference<MelreTo>)holder.key).get().getString(R.string.APP_CONFIG_IS_NOT_INITALIZED));
                            ((WeakReference<MelreTo>)holder.key).get().runOnUiThread(new ReloadPageRunnable(this, 1));
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    e.printStackTrace(ExceptionLogger.printer(e));
                }
                break;
            }
            case 10: {
                Context context = (Context)target;
                ((MelreTo)context).webView.loadUrl("javascript:MelreToApp.checkforLesson();");
                break;
            }
            case 11: {
                MirroringCheck check = (MirroringCheck) target;
                WebView webView = ((MelreTo) check.activityRef.get()).webView;
                if (webView != null)
                    webView.loadUrl("javascript:MelreToApp.checkScreenMirroring();");
                break;
            }
            case 12: {
                EHWebView webView = (EHWebView) target;
                webView.loadUrl("javascript:MelreToApp.showUpdates();");
                break;
            }
            case 13: {
                GuardedTask task = (GuardedTask) target;
                try {
                    Tracer.startTask();
                    // Tracer.startTask runs inside the try, so a Throwable from it or from the
                    // delegate, Errors included, goes to onError instead of escaping the executor.
                    // target must be both a GuardedTask and a TransportTask.
                    task.delegate.execute();
                } catch (Throwable e) {
                    ((TransportTask) task).onError(e);
                }
                break;
            }
            case 14:
                ((TerminationTask)target).owner.onTerminated();
                break;
            case 15:
                ((ReadyTask)target).listener.onReady();
                break;
            case 16: {
                ChannelTask channelTask = (ChannelTask) target;
                Subchannel subchannel = (Subchannel) channelTask.subject;
                // scheduler is read into a local before the field is cleared, because connect is
                // called after both fields are nulled.
                TaskScheduler scheduler = subchannel.scheduler;
                subchannel.pendingShutdown = null;
                subchannel.scheduler = null;
                RpcStatus status = RpcStatus.UNAVAILABLE.withDescription("InternalSubchannel closed transport due to address change");
                scheduler.connect(status);
                break;
            }
            case 17: {
                ChannelHandle handle = (ChannelHandle) target;
                ChannelCore channel = (ChannelCore) handle.channel;
                channel.exitIdleMode();
                break;
            }
            case 18: {
                ChannelCore channel = (ChannelCore) target;
                // Only a channel with a current helper is moved to IDLE. Otherwise the task does
                // nothing.
                if (channel.currentHelper != null) {
                    channel.shutdownResolver(true);
                    DelayedTransport transport = channel.delayedTransport;
                    transport.reprocess(null);
                    channel.channelLogger.log("Entering IDLE state", 2);
                    ConnectivityState state = ConnectivityState.IDLE;
                    channel.stateManager.setState(state);
                    Object[] inUseObjects = {channel.busyMarker, transport};
                    LoggerBase tracker = channel.inUseTracker;
                    // Leave idle mode again if anything is still in use
                    for (int index = 0; index < 2; index++) {
                        // busyMarker and the delayed transport are checked after the state is set
                        // to IDLE.
                        Object candidate = inUseObjects[index];
                        if (((Set) tracker.target).contains(candidate)) {
                            channel.exitIdleMode();
                            return;
                        }
                    }
                    return;
                }
                break;
            }
            case 19: {
                ChannelCore channel = ((IdleTimerTask) target).channel;
                channel.syncContext.drain();
                if (channel.balancerActive) {
                    channel.balancer.requestConnection();
                }
                break;
            }
            case 20:
                ((ExitIdleTask)target).channel.exitIdleMode();
                break;
            case 21:
                release();
                break;
            case 22: {
                Subchannel subchannel = ((SubchannelShutdownTask) target).subchannel;
                RpcStatus status = ChannelCore.SHUTDOWN_NOW_STATUS;
                // The shutdown is queued on the subchannel's own executor as kind 18 with
                // SHUTDOWN_NOW_STATUS, rather than being done on this thread.
                ChannelTask shutdownTask = new ChannelTask(subchannel, 18, status);
                subchannel.executor.execute(shutdownTask);
                break;
            }
            case 23:
                ((StartTask)target).listener.fire();
                break;
            case 24: {
                RetryingCall call = (RetryingCall) target;
                // A call closed before this task runs never starts its pending stream.
                if (!call.closed) {
                    call.pendingStream.start();
                }
                break;
            }
            case 25: {
                CommitTask commitTask = (CommitTask) target;
                RetryingCall call = (RetryingCall) commitTask.parent.call;
                RetryState state = commitTask.retryState;
                MetadataKey commitKey = RetryingCall.COMMIT_KEY;
                call.commit(state);
                break;
            }
            case 26:
                ((SerialTask)target).runNext();
                break;
            case 27: {
                SinkFlushTask flushTask = (SinkFlushTask) target;
                // The write, the sink close and the socket close each have their own try. A
                // failure in one still lets the later steps run, and every IOException goes to the
                // listener.
                try {
                    DataSink sink = flushTask.sink;
                    if (sink != null) {
                        DataBuffer buffer = flushTask.buffer;
                        long size = buffer.size;
                        // An empty buffer is not written. A null sink or socket skips that step.
                        if (size > 0L) {
                            sink.write(size, buffer);
                        }
                    }
                } catch (IOException e) {
                    ((ClientTransport) flushTask.listener).onException(e);
                }

                TransportListener listener = flushTask.listener;
                try {
                    DataSink sink = flushTask.sink;
                    if (sink != null) {
                        sink.close();
                    }
                } catch (IOException e) {
                    ((ClientTransport) listener).onException(e);
                }

                try {
                    Socket socket = flushTask.socket;
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    ((ClientTransport) listener).onException(e);
                }
                break;
            }
            case 28: {
                LimitIncrease increase = (LimitIncrease)target;
                long current = increase.currentValue;
                // Doubles the value, for example 100 to 200. If doubling overflows to a negative
                // number, max keeps current, so the limit never turns negative.
                long increased = Math.max(current * 2, current);
                GrowingLimit limit = (GrowingLimit) increase.owner;
                // If another thread changed the value after it was read, the compare-and-set
                // fails. Nothing is retried or logged.
                if (limit.value.compareAndSet(current, increased)) {
                    Logger logger = GrowingLimit.logger;
                    Level level = Level.WARNING;
                    Long boxedIncreased = increased;
                    logger.log(level, "Increased {0} to {1}", new Object[]{limit.name, boxedIncreased});
                }
                break;
            }
            default: {
                ClientTransport transport = (ClientTransport) target;
                // The reader task is handed to the executor first. The limit is then lifted to
                // Integer.MAX_VALUE and pending streams are started, both under the transport
                // lock.
                transport.executor.execute(transport.readerTask);
                synchronized (((ClientTransport) target).lock) {
                    ClientTransport locked = (ClientTransport) target;
                    locked.streamLimit = Integer.MAX_VALUE;
                    locked.startPendingStreams();
                }
            }
        }
    }

    public DispatchTask(ApiConnection connection, PendingTask task)
    {
        // Always runs case 6, with task as target.
        this.taskId = 6;
        this.target = task;
    }

    public DispatchTask(ValueHolder holder, int id)
    {
        // Always runs case 0, whatever id is passed.
        this.taskId = 0;
        this.target = holder;
    }
}
