/*
 * Hosts the app's web interface in an EHWebView, backed by a local MelreToServer that is built in
 * onCreate, restarted in onResume and stopped in onPause and onDestroy. onCreate wires up the JS
 * bridge, chrome client, analytics object, Firebase in-app click listener, display listener,
 * connectivity receiver and call-state listener. It then picks the first page: a login page when
 * user details are missing, otherwise a goToURL extra, then a deep link on an app host, then the
 * dashboard. Lifecycle callbacks report active and focused flags through postStateUpdate, which
 * does nothing while server is null, and onStart and onResume look for extra displays.
 */
package com.dalnevo.melreto.ui;

import app.task.PostStateTask;

import com.android.installreferrer.api.InstallReferrerClient;

import melreto.tasks.FullscreenChromeClient;
import melreto.tasks.InstallReferrerListener;
import melreto.tasks.ScrollRefreshListener;

import app.jsbridge.CallStateCallback;
import app.jsbridge.ConnectivityReceiver;
import app.jsbridge.LegacyCallStateListener;
import app.jsbridge.LogFileFilter;
import app.jsbridge.MelreToJsBridge;
import app.jsbridge.ResultHolder;

import app.display.DisplayListener;

import app.notification.PreferenceStore;

import app.analytics.FacebookEvents;

import app.util.AppInfo;
import logging.ExceptionLogger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.server.MelreToServer;
import com.dalnevo.melreto.utility.EHWebView;
import com.dalnevo.melreto.utility.Utility;
import com.dalnevo.utilities.firebase.notifications.EHFirebaseMessagingService;
import com.dalnevo.utilities.firebase.inappmessaging.EHFirebaseInAppMessagingListener;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Main activity. It hosts the EHWebView and a local MelreToServer, and listens for connectivity,
 * call state and display changes. Every registration made in onCreate is undone in onDestroy.
 */
public class MelreTo extends AppCompatActivity {

    public EHWebView webView;
    /**
     * Null until onCreate or onResume constructs it; onDestroy sets it back to null, so a later
     * onResume on this instance builds a fresh server.
     */
    public MelreToServer server = null;
    public ConnectivityReceiver connectivityReceiver = null;
    public LegacyCallStateListener phoneStateListener = null;
    public CallStateCallback telephonyCallback = null;
    /**
     * Assigned outside this class; onDestroy shuts down its source executor only while loaded is
     * true.
     */
    public ResultHolder scheduler = null;
    public FullscreenChromeClient chromeClient = null;
    public static int activeInstances;
    public RelativeLayout rootLayout;
    public View contentView;
    /**
     * When non-null, a full-screen custom view is treated as showing, and onBackPressed hides it
     * instead of navigating.
     */
    public FrameLayout customViewContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public ProgressDialog progressDialog;

    public MelreToJsBridge jsInterface;
    public DisplayListener displayListener;
    public EHFirebaseInAppMessagingListener inAppMessagingListener;
    public String filesPath;

    public InstallReferrerClient referrerClient;

    public SwipeRefreshLayout swipeRefreshLayout;
    public ScrollRefreshListener scrollListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts an asynchronous connection to the install referrer service;
        // InstallReferrerListener receives the outcome with a reference to this activity.
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        referrerClient.startConnection(new InstallReferrerListener(this));

        // Internal storage root, shared by the local server and hasContentFiles.
        filesPath = getApplicationContext().getFilesDir().getAbsolutePath();

        setContentView(R.layout.read_to_me_content);

        webView = findViewById(R.id.webview);

        // Every bridge field is set before addJSInterface, so the object is complete when it is
        // exposed under the js_interface_ref name.
        jsInterface = new MelreToJsBridge();
        jsInterface.context = this;
        jsInterface.credentials = new PreferenceStore(this, getString(R.string.key_store_ref));
        jsInterface.activity = this;
        jsInterface.webView = webView;

        webView.addJSInterface(jsInterface, getString(R.string.js_interface_ref));
        // init() runs after the interface is added, as EHWebView expects, and it also installs the
        // WebViewClient.
        webView.init();

        // onBackPressed calls this client's onHideCustomView to leave full-screen video.
        chromeClient = new FullscreenChromeClient(this);
        webView.setWebChromeClient(chromeClient);

        FacebookEvents eventsObject = new FacebookEvents();
        // App info is fetched once here, and the object is handed to the web view below.
        eventsObject.appInfo = AppInfo.fetch(this);

        // verbose Facebook event logging for internal and alpha builds
        if ("".toLowerCase().contains("internal") || "".toLowerCase().contains("alpha")) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }

        webView.setEHFacebookEventsObject(eventsObject);

        new EHFirebaseMessagingService(this);
        // The listener holds the activity only weakly, so the process-wide FirebaseInAppMessaging
        // instance does not keep it alive; onDestroy removes the listener.
        inAppMessagingListener = new EHFirebaseInAppMessagingListener(new WeakReference<MelreTo>(this));
        FirebaseInAppMessaging.getInstance().addClickListener(inAppMessagingListener);

        swipeRefreshLayout = findViewById(R.id.swipe_container);
        // The same InstallReferrerListener type also serves as the pull-to-refresh handler.
        swipeRefreshLayout.setOnRefreshListener(new InstallReferrerListener(this));

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // FLAG_SECURE blocks screenshots and screen recording of this window unless the
            // version name contains "internal", ignoring case.
            if (!info.versionName.toLowerCase().contains("internal")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the window is left without FLAG_SECURE.
            e.printStackTrace();
        }

        DisplayListener listener = new DisplayListener();
        listener.activityRef = new WeakReference<>(this);
        displayListener = listener;
        DisplayManager manager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // A null handler delivers display callbacks on the calling thread's looper, here the main
        // thread; onDestroy unregisters the listener.
        manager.registerDisplayListener(displayListener, null);

        if (server == null) {
            // Construction can throw IOException, for example a BindException when the port is
            // taken. The error is logged and server stays null, so postStateUpdate does nothing
            // until onResume retries.
            try {
                server = new MelreToServer(getAssets(), filesPath, this);
                server.isAlive();
            } catch (IOException e) {
                e.printStackTrace();
                if (e.getClass().getCanonicalName().contains("BindException")) {
                    // the server port is already in use
                }
                e.printStackTrace(ExceptionLogger.printer(e));
            }
        }

            // The null check stops a second receiver from being registered by this instance.
            if (connectivityReceiver == null) {
                registerConnectivityReceiver();
            }

            // The legacy listener is created on every API level, but it is registered only below
            // API 31 (S). From S on, the TelephonyCallback is registered instead and delivers on
            // the main executor.
            phoneStateListener = new LegacyCallStateListener();
            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    telephonyCallback = new CallStateCallback();
                    tm.registerTelephonyCallback(getMainExecutor(), telephonyCallback);
                } else {
                    tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            } catch (NullPointerException npe) {
                // When the telephony service is missing or a permission check refuses the
                // registration, both references are cleared so onDestroy unregisters nothing.
                phoneStateListener = null;
                telephonyCallback = null;
            } catch (SecurityException se) {
                phoneStateListener = null;
                telephonyCallback = null;
            }

            getIntent().getBooleanExtra("allUserDetailsPresent", false);
            Utility.allUserDetailsPresent(this);

            // The login page loads when any user detail is missing; the goToURL extra and the
            // intent's data URI are honored only when all details are present.
            boolean needsToLogin = !Utility.allUserDetailsPresent(this);

            if (needsToLogin) {
                webView.loadUrl("https://reader.example/studentedition/homepage");
            } else {

                Intent intent = getIntent();
                String goToUrlExtra = intent.getStringExtra("goToURL");
                Uri deepLink = intent.getData();

                if (goToUrlExtra != null && goToUrlExtra.length() > 0) { // handle it as distinct goToURL extra first, then a deep link
                    String goToURL = getIntent().getStringExtra("goToURL");
                    if (goToURL != null && goToURL.length() > 0) {
                        // goExternal is false only when the URL contains learningchannel?pid,
                        // homework or contests, ignoring case. Example: a homework path on the
                        // homepage host loads in the web view, while the same path on another
                        // host, or any other URL, opens through an ACTION_VIEW intent.
                        boolean goExternal = !(goToURL.toLowerCase().contains("learningchannel?pid") || goToURL.toLowerCase().contains("homework") || goToURL.toLowerCase().contains("contests"));
                        if (goExternal == false && isAppPage(Uri.parse(goToURL))) {
                            if (webView != null) {
                                webView.loadUrl(goToURL);
                            } else {
                                Intent externalURLIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(goToURL));
                                startActivity(externalURLIntent);
                            }
                        } else {
                            Intent externalURLIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(goToURL));
                            startActivity(externalURLIntent);
                        }
                    }
                } else if (deepLink != null && isAppPage(deepLink)) {
                    webView.loadUrl(deepLink.toString());
                } else {  // no link given, so show the dashboard
                    Utility.loadDashboard(this, false);
                }
            }
    }

    /**
     * Accepts a URI whose scheme is https or matches url_homepage's scheme, and whose host matches
     * the homepage or login host, all ignoring case. A URI without a scheme or host, such as a
     * relative path, returns false. Example: an http URI on the homepage host passes only if
     * url_homepage itself uses http.
     */
    private boolean isAppPage(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        Uri homepage = Uri.parse(getString(R.string.url_homepage));
        Uri login = Uri.parse("https://reader.example/studentedition/homepage");
        boolean schemeOk = scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase(homepage.getScheme());
        return schemeOk && (host.equalsIgnoreCase(homepage.getHost()) || host.equalsIgnoreCase(login.getHost()));
    }

    /**
     * getDisplays() includes the built-in screen, so a count above one means another display is
     * attached. The page is then told through its MelreToApp.checkScreenMirroring function.
     * Called from onStart and onResume.
     */
    public final void checkScreenMirroring() {

        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);

        int displayCount = displayManager.getDisplays().length;
        boolean isDisplayMirrored = (displayCount > 1);

        if (isDisplayMirrored) {
            webView.loadUrl("javascript:MelreToApp.checkScreenMirroring();");
        }
    }

    /**
     * checks for at least one available package.
     */
    public final boolean hasContentFiles() {
        // Looks in filesPath/content and returns false when that folder is missing or when
        // LogFileFilter(0) accepts none of its entries.
        File parent = new File(filesPath, "content");
        if (parent.exists()) {
            if (parent.listFiles(new LogFileFilter(0)).length > 0)
                return true;
        }
        return false;
    }

    /**
     * Listens for time, time-zone, Wi-Fi state and connectivity broadcasts, and holds the activity
     * weakly. Each call creates and registers a new receiver, so callers test connectivityReceiver
     * first, as onCreate does.
     */
    public final void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver();
        connectivityReceiver.activityRef = new WeakReference<>(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(connectivityReceiver, intentFilter);
    }

    /**
     * Each call runs PostStateTask on its own thread, so lifecycle callbacks on the main thread
     * don't wait for it. Values sent: onPause sends (false, false), onResume at the homepage sends
     * (false, true), and back at the homepage sends (true, false).
     */
    public final void postStateUpdate(Boolean active, Boolean focused) {
        if (server != null) {
            PostStateTask task = new PostStateTask(this, active, focused, 2);
            Thread thread = new Thread(task);
            thread.start();
        }
    }

    @Override
    public final void onBackPressed() {
        // Checks run in order: close a full-screen view, else go back in web history, else fall to
        // default back handling.
        if (customViewContainer != null) {
            chromeClient.onHideCustomView();
            return;
        } else if (webView.canGoBack()) {
            boolean atDashboard = webView.getUrl().equals(getString(R.string.url_homepage));
            if (atDashboard) {
                postStateUpdate(true, false);
                // The package string checked here contains no "global", so at the homepage the
                // dashboard reloads and back navigation stops.
                if (!"com.example.reader.student".toLowerCase().contains("global")) {
                    Utility.loadDashboard(this, true);
                    return;
                }
            }

            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onDestroy() {
        // Teardown reverses the registrations made in onCreate. Each step checks for null, so a
        // partly failed onCreate can still be torn down.
        super.onDestroy();
        FirebaseInAppMessaging.getInstance().removeClickListener(inAppMessagingListener);

        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        }

        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The branch uses the same API-level test as onCreate, so only the object that was
        // actually registered is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (telephonyCallback != null) {
                tm.unregisterTelephonyCallback(telephonyCallback);
            }
        } else {
            if (phoneStateListener != null) {
                try {
                    tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                } catch (NullPointerException exc) {
                    // nothing to unregister
                }
            }
        }

        if (scheduler != null) {
            if (scheduler.loaded) {
                ExecutorService executor = (ScheduledExecutorService) scheduler.source;
                if (executor != null) {
                    // shutdown() lets queued tasks finish but accepts no new ones. Clearing
                    // loaded makes a repeated call skip this block.
                    executor.shutdown();
                }
                scheduler.loaded = false;
            }
        }

        if (server != null) {
            // Open connections are closed before stop().
            server.closeAllConnections();
            server.stop();
        }
        server = null;

        if (webView != null) {
            // Removing the bridge keeps page scripts from calling into this destroyed activity.
            webView.removeJavascriptInterface(getString(R.string.js_interface_ref));
        }

        if (displayListener != null) {
            DisplayManager manager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            manager.unregisterDisplayListener(displayListener);
        }

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Posts the inactive, unfocused state, then stops the server but keeps the object, so
        // onResume can restart it through its isAlive check.
        postStateUpdate(false, false);
        if (jsInterface != null) {
            jsInterface.pause();
        }
        if (server != null) {
            server.stop();
        }
    }

    @Override
    public final void onResume() {
        // If any step throws, including server creation or start, the exception is logged and the
        // remaining steps, checkScreenMirroring among them, are skipped for this resume.
        super.onResume();
        try {
            if (server == null) {
                server = new MelreToServer(getAssets(), getApplicationContext().getFilesDir().getAbsolutePath(), this);
            }
            if (!server.isAlive()) {
                server.start();
            }
            if (webView != null) {
                if (webView.getUrl() != null) {
                    if (webView.getUrl().equals(getString(R.string.url_homepage))) {
                        postStateUpdate(false, true);
                    }
                } else {
                    // The package string holds no "global", so a web view with no URL yet loads
                    // url_dashboard.
                    if ("com.example.reader.student".toLowerCase().contains("global")) {
                        webView.loadUrl(getString(R.string.url_dashboard_v2));
                    } else {
                        webView.loadUrl(getString(R.string.url_dashboard));
                    }
                }
            }
            checkScreenMirroring();
        } catch (Exception e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A new scroll listener is made on each start and removed in onStop, so listeners don't
        // pile up across start and stop cycles.
        scrollListener = new ScrollRefreshListener(this);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }

        checkScreenMirroring();
    }

    @Override
    public final void onStop() {
        if (scrollListener != null) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            }
        }
        super.onStop();
    }
}
