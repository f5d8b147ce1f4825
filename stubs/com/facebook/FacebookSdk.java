package com.facebook;

import java.util.HashSet;

/**
 * Stand-in for the Facebook SDK's com.facebook.FacebookSdk (facebook-core does not resolve under
 * Maven): only the debug and logging-behaviour calls the app makes, keeping the same state the
 * SDK keeps for them.
 */
public final class FacebookSdk {
    private static final HashSet<LoggingBehavior> loggingBehaviors = new HashSet<>();
    /**
     * Only set here and never read; the SDK reads the debug flag and the behaviour set when
     * deciding what to log.
     */
    private static volatile boolean isDebugEnabled = false;

    private FacebookSdk() {
    }

    public static void setIsDebugEnabled(boolean enabled) {
        isDebugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (loggingBehaviors) {
            loggingBehaviors.add(behavior);
        }
    }
}
