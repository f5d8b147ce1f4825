package com.facebook;

/**
 * Stand-in for the Facebook SDK's com.facebook.LoggingBehavior (facebook-core does not resolve
 * under Maven): the behaviours FacebookSdk's stand-in uses.
 */
public enum LoggingBehavior {
    APP_EVENTS,
    GRAPH_API_DEBUG_INFO,
    GRAPH_API_DEBUG_WARNING
}
