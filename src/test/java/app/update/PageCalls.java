/*
 * Robolectric shadow for WebView that adds every URL and javascript: string passed to loadUrl to
 * one static list, then lets the normal shadow handle it. Tests clear the list before each run and
 * read snapshots of it. Every access locks the list, because calls may come from threads other
 * than the reader's.
 */
package app.update;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Test support: Robolectric's WebView keeping every URL and script the app hands the page. */
@Implements(WebView.class)
public class PageCalls extends ShadowWebView {
    private static final List<String> calls = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        synchronized (calls) {
            calls.add(url);
        }
        super.loadUrl(url, headers);
    }

    public static List<String> all() {
        synchronized (calls) {
            // Returns a copy, so callers can iterate over it while other threads keep adding.
            return new ArrayList<>(calls);
        }
    }

    public static void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }
}
