/*
 * Wraps Context.bindService and unbindService in a process-wide singleton that tracks ordinary
 * ServiceConnections in a map and lets LegacyConnection instances bind and unbind directly. bind
 * forwards to bindWithContext with the caller's class name and no executor. bindWithContext
 * refuses a package in the stopped state, records the connection before binding, and removes it
 * again if binding throws or returns false. unbind drops a tracked connection after unbinding and
 * swallows the usual unbind exceptions, so a second call for the same connection does not throw
 * them.
 */
package binding;

import app.util.LegacyConnection;
import app.util.Preconditions;
import app.wrappers.PackageWrappers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ServiceBinder {
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    public static volatile ServiceBinder instance = null;
    public static final Object lock = new Object();

    /**
     * Raw map keyed by each tracked connection, with the connection itself as the value;
     * LegacyConnection instances never enter it.
     */
    public final ConcurrentHashMap connections = new ConcurrentHashMap();

    public static ServiceBinder getInstance() {
        Object localRef;
        if (instance == null) {
            localRef = lock;
            synchronized(localRef) {
                // The second null check under the lock keeps two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new ServiceBinder();
                }
            }
        }

        ServiceBinder localRef1 = instance;
        Preconditions.checkNotNull(localRef1);
        return localRef1;
    }

    /**
     * Uses the runtime class name of context as the client string and passes a null executor, so
     * the binding always takes the executor-less bindService overload.
     */
    public final boolean bind(final Context context, final Intent intent, ServiceConnection conn, final int flags) {
        String localString = context.getClass().getName();
        return this.bindWithContext(context, localString, intent, conn, flags, null);
    }

    public final void unbind(final Context context, ServiceConnection conn) {
        boolean isCoord;

        // LegacyConnection instances and connections not found in the map skip the map and are
        // unbound directly.
        isCoord = conn instanceof LegacyConnection;
        if (!isCoord) {
            ConcurrentHashMap localMap = this.connections;
            boolean containsKey = localMap.containsKey(conn);
            if (containsKey) {
                try {
                    ServiceConnection localConn = (ServiceConnection) localMap.get(conn);

                    try {
                        // Unbind errors, such as a connection that is already unbound, are
                        // swallowed. The finally block still removes the entry, so the map drops
                        // the connection even when unbindService throws.
                        context.unbindService(localConn);
                    } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                    }
                } finally {
                    localMap.remove(conn);
                }

                return;
            }
        }

        try {
            context.unbindService(conn);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
        }

    }

    public final boolean bindWithContext(Context context, String clientString, Intent intent, ServiceConnection conn, int flags, Executor executor) {
        ComponentName localComp = intent.getComponent();
        boolean disabled;
        if (localComp != null) {
            String localPackage = localComp.getPackageName();
            "com.google.android.gms".equals(localPackage);
            try {
                // 0x200000: the target package is in the stopped state
                disabled = (PackageWrappers.forContext(context).getApplicationInfo(localPackage, 0).flags & 2097152) != 0;
                // A stopped target package returns false without binding. NameNotFoundException is
                // ignored, so an unknown package still gets a bind attempt, and an intent without
                // a component skips this check.
                if (disabled) {
                    return false;
                }
            } catch (PackageManager.NameNotFoundException localName) {
            }
        }

        boolean coordinated;
        boolean activeConn;

        coordinated = conn instanceof LegacyConnection;
        // LegacyConnection binds are not recorded, which is why unbind sends them straight to
        // unbindService.
        if (coordinated) {

            Executor localExec = executor;
            // The Executor overload of bindService exists only from API 29; below that, or with a
            // null executor, the executor is not used.
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                if (executor != null) {
                    activeConn = context.bindService(intent, flags, localExec, conn);
                } else {
                    activeConn = context.bindService(intent, conn, flags);
                }
            } else {
                activeConn = context.bindService(intent, conn, flags);
            }

            return activeConn;
        }

        ConcurrentHashMap localMap = this.connections;

        ServiceConnection local;
        // Records conn before binding. Binding the same object twice keeps a single entry because
        // the key and the value are that same object.
        local = (ServiceConnection) localMap.putIfAbsent(conn, conn);
        if (local != null && conn != local) {

            String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", conn, clientString, intent.getAction());
        }

        try {
            Executor localExec2 = executor;
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                if (executor != null) {
                    activeConn = context.bindService(intent, flags, localExec2, conn);
                } else {
                    activeConn = context.bindService(intent, conn, flags);
                }
            } else {
                activeConn = context.bindService(intent, conn, flags);
            }
        } catch (Throwable e) {
            // A bind that throws removes the entry only if it still maps to conn, then rethrows
            // the original Throwable unchanged.
            localMap.remove(conn, conn);
            throw e;
        }

        // A false result means no binding was made, so the entry is dropped to keep the map in
        // step with live bindings.
        if (!activeConn) {
            localMap.remove(conn, conn);
        }

        return activeConn;
    }
}
