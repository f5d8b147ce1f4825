package com.dalnevo.melreto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import org.robolectric.RuntimeEnvironment;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.database.MisDatabaseUtility;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** MelreTo's screen jobs, each started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MelreToTest {

    static final String LOGIN = "https://reader.example/studentedition/homepage";

    private final List<ActivityController<MelreTo>> controllers = new ArrayList<>();

    @After
    public void destroy() {
        // One MelreTo at a time: each holds the local server's port.
        for (ActivityController<MelreTo> c : controllers) {
            c.pause().stop().destroy();
        }
        controllers.clear();
    }

    static void saveUserDetails(boolean present) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCE_NAME), Context.MODE_PRIVATE)
                .edit().putString(context.getString(R.string.KEY_USER_SEQ_ID), present ? "42" : "").commit();
    }

    private MelreTo start(Intent intent) {
        destroy();
        ActivityController<MelreTo> c = Robolectric.buildActivity(MelreTo.class, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private MelreTo start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MelreTo.class));
    }

    static ShadowWebView web(MelreTo activity) {
        return shadowOf(activity.webView);
    }

    /** Waits (up to 15 s) for work MelreTo hands to other threads, running the main looper meanwhile. */
    static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 300; i++) {
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return value.call();
    }

    @Test
    public void firstPage() {
        MelreTo a = start();
        String dashboard = a.getString(R.string.url_dashboard);
        assertEquals(LOGIN, web(a).getLastLoadedUrl());

        saveUserDetails(true);
        assertEquals(dashboard, web(start()).getLastLoadedUrl());

        String homework = "http://127.0.0.1:8765/web/Homework/12";
        Intent inPlace = new Intent(a, MelreTo.class).putExtra("goToURL", homework);
        assertEquals(homework, web(start(inPlace)).getLastLoadedUrl());

        // Not one of the in-app pages: handed to the system, and resume shows the dashboard.
        String other = "http://127.0.0.1:8765/web/profile";
        MelreTo external = start(new Intent(a, MelreTo.class).putExtra("goToURL", other));
        Intent sent = shadowOf(external).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(Uri.parse(other), sent.getData());
        assertEquals(dashboard, web(external).getLastLoadedUrl());

        // A link to another site is not loaded.
        Intent foreign = new Intent(a, MelreTo.class).setData(Uri.parse("https://elsewhere.example/x"));
        assertEquals(dashboard, web(start(foreign)).getLastLoadedUrl());
    }

    @Test
    public void pauseResumeAndBack() throws Exception {
        saveUserDetails(true);
        ActivityController<MelreTo> c = Robolectric.buildActivity(MelreTo.class).setup();
        controllers.add(c);
        MelreTo a = c.get();
        String homepage = a.getString(R.string.url_homepage);
        // The page reads a chapter: what /readEhBooks does.
        Thread read = new Thread(() -> a.server.setMisChapterTimer("content/Science.eh", true, false));
        read.start();
        read.join();
        a.webView.loadUrl(homepage);
        int saved = lastUsageId(a);

        c.pause();
        assertFalse(a.server.isAlive());
        assertEquals("javascript:stopAudio();", web(a).getLastLoadedUrl());
        assertTrue(await(() -> lastUsageId(a) > saved));
        int paused = lastUsageId(a);

        // Robolectric's WebView reports the last loadUrl argument, javascript: included, as its URL.
        a.webView.loadUrl(homepage);
        c.resume();
        assertTrue(a.server.isAlive());

        // Back at the homepage: the chapter's time is saved and stopped, the dashboard reloads.
        web(a).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(a.getString(R.string.url_dashboard), web(a).getLastLoadedUrl());
        assertTrue(web(a).wasClearHistoryCalled());
        assertTrue(await(() -> lastUsageId(a) > paused));

        a.onBackPressed();
        assertEquals(1, web(a).getGoBackInvocations());
        web(a).setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The id of the newest chapter-time row (0 when there is none), read off the main thread as Room asks. */
    private static int lastUsageId(MelreTo a) throws Exception {
        int[] id = new int[1];
        Thread t = new Thread(() -> MisDatabaseUtility.getMISDatabase(a).misUsageDAO()
                .getUsageByParameterType("CHAPTER_TIMESPENT").forEach(u -> id[0] = Math.max(id[0], u.getMisUsageId())));
        t.start();
        t.join();
        return id[0];
    }

    @Test
    public void pullToRefreshOnlyAtTheTop() {
        saveUserDetails(true);
        MelreTo a = start();
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_container);
        // A scroll reaches the listeners when the view root next draws.
        a.webView.scrollTo(0, 400);
        ReflectionHelpers.callInstanceMethod(swipe.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertFalse(swipe.isEnabled());
        a.webView.scrollTo(0, 0);
        ReflectionHelpers.callInstanceMethod(swipe.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertTrue(swipe.isEnabled());

        // The user pulls: the layout shows its spinner and calls its listener.
        swipe.setRefreshing(true);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        listener.onRefresh();
        assertEquals(1, web(a).getReloadInvocations());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void fullscreenVideoThenBack() {
        saveUserDetails(true);
        MelreTo a = start();
        ViewGroup content = a.findViewById(android.R.id.content);
        View video = new View(a);
        boolean[] hidden = new boolean[1];
        WebChromeClient chrome = web(a).getWebChromeClient();
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(video, ((ViewGroup) content.getChildAt(0)).getChildAt(0));
        assertEquals(View.GONE, a.rootLayout.getVisibility());

        a.onBackPressed();
        assertTrue(hidden[0]);
        assertSame(a.rootLayout, content.getChildAt(0));
        assertEquals(View.VISIBLE, a.rootLayout.getVisibility());

        // Back works again once the video is closed.
        web(a).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, web(a).getGoBackInvocations());
    }

    @Test
    public void screenMirroringReportedToThePage() {
        saveUserDetails(true);
        ActivityController<MelreTo> c = Robolectric.buildActivity(MelreTo.class).setup();
        controllers.add(c);
        MelreTo a = c.get();
        String check = "javascript:MelreToApp.checkScreenMirroring();";
        ShadowDisplayManager.addDisplay("w1920dp-h1080dp");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(check, web(a).getLastLoadedUrl());

        c.pause().resume();
        assertEquals(check, web(a).getLastLoadedUrl());
    }

    @Test
    public void installReferrerReadOnStart() {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName store = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        PackageInfo storeInfo = new PackageInfo();
        storeInfo.packageName = store.getPackageName();
        storeInfo.setLongVersionCode(80837300);
        shadowOf(app.getPackageManager()).installPackage(storeInfo);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        List<String> asked = new ArrayList<>();
        // As on a device, unbinding does not report a disconnect.
        shadowOf((android.app.Application) app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(store,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        asked.add(request.getString("package_name"));
                        Bundle details = new Bundle();
                        details.putString("install_referrer", "utm_source=school");
                        return details;
                    }
                });

        saveUserDetails(true);
        MelreTo a = start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("com.dalnevo.melreto"), asked);
        assertFalse(a.activityHelper.isReady());
        assertEquals(1, shadowOf((android.app.Application) app).getUnboundServiceConnections().size());
    }
}
