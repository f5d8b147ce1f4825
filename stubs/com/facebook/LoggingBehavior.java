package com.facebook;

/**
 * Stand-in for the Facebook SDK's com.facebook.LoggingBehavior (facebook-core does not resolve
 * under Maven): the behaviour the app turns on.
 */
public enum LoggingBehavior {
    /**
     * APP_EVENTS is the only value here; the SDK's enum has more, such as REQUESTS.
     */
    APP_EVENTS
}
