/*
 * WebView subclass that exposes the MelreToJsBridge to page scripts, applies the app's settings in
 * init() and stores the FacebookEvents object set by MelreTo. init() enables JavaScript, DOM
 * storage, file and content access, and media playback without a user gesture. It also fits pages
 * to the screen width with pinch zoom but no on-screen controls, and installs EHWebViewClient.
 */
package com.dalnevo.melreto.utility;

import app.jsbridge.EHWebViewClient;
import app.jsbridge.MelreToJsBridge;

import app.analytics.FacebookEvents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalnevo.melreto.R;

/**
 * WebView used by MelreTo. Callers add the JS interface first, then call init() once.
 */
public class EHWebView extends WebView {

    /**
     * Used in init() to read app_identifier_ref.
     */
    public final Context context;
    public FacebookEvents facebookEventsObject;

    public EHWebView(Context context) {
        super(context);
        this.context = context;
    }

    public void addJSInterface(MelreToJsBridge jsInterfaceObject, String interfaceName) {
        this.addJavascriptInterface(jsInterfaceObject, interfaceName);
    }

    public EHWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void init() {
        // A scale of 1 together with the wide viewport and overview mode lets WebView zoom out
        // until the page width fits the screen.
        this.setInitialScale(1);
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAllowContentAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSaveFormData(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        this.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

        if("5.3.2.20241015".toLowerCase().contains("internal") || "5.3.2.20241015".toLowerCase().contains("alpha")) {
            WebView.setWebContentsDebuggingEnabled(true);
        }else{
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // Appends the app identifier and build code to the stock user agent, separated by
        // semicolons; calling init() a second time would append them again.
        settings.setUserAgentString(settings.getUserAgentString() + ";" + context.getString(R.string.app_identifier_ref) + ";APP_VERSION_CODE=84");

        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.setWebViewClient(new EHWebViewClient(this, 0));
    }

    public void setEHFacebookEventsObject(FacebookEvents eventsObject) {
        this.facebookEventsObject = eventsObject;
    }
}
