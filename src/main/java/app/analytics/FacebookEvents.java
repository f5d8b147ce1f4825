/*
 * Carries the app's identity for analytics events in one public, non-final field.
 */
package app.analytics;

import app.util.AppInfo;

/**
 * The app's analytics-events holder, made in MelreTo.onCreate and handed to the EHWebView: it
 * carries the app's identity read by AppInfo.fetch.
 */
public final class FacebookEvents {
    public AppInfo appInfo;
}
