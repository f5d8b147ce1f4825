/*
 * Holds the WebView it serves and a kind code, and leaves all page handling to WebViewClient's
 * defaults.
 */
package app.jsbridge;

import android.webkit.WebViewClient;

import com.dalnevo.melreto.utility.EHWebView;

/**
 * Set by EHWebView.init (kind 0). As with any WebViewClient set (its default
 * shouldOverrideUrlLoading), links followed in a page load in the same WebView, so the
 * homepage, the login page, the dashboard and the local server's pages all stay inside the app
 * with the JS bridge; pages that should open outside call the bridge's openInBrowser instead.
 */
public final class EHWebViewClient extends WebViewClient {
    public final EHWebView webView;
    /**
     * Stored as given; EHWebView.init passes 0.
     */
    public final int kind;

    public EHWebViewClient(EHWebView webView, int kind) {
        super();
        this.webView = webView;
        this.kind = kind;
    }
}
