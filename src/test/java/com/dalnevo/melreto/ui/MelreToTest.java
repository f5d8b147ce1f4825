/*
 * Starts MelreTo under Robolectric in the ways the app does and checks each screen job. Covered
 * jobs are the first page chosen from saved user details and intent extras, reading time kept per
 * chapter across pause, resume and back, and pull to refresh. Also covered are fullscreen video,
 * screen mirroring checks and the install referrer lookup. The start helpers tear down any earlier
 * activity before building a new one. The await helper polls results produced on other threads
 * while advancing the main looper.
 */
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
import com.dalnevo.melreto.database.entities.MisUsage;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

    /**
     * The page loaded when no user details are saved.
     */
    static final String LOGIN = "https://reader.example/studentedition/homepage";

    /**
     * Every activity built here is kept so the after hook can destroy it even when a test fails.
     */
    private final List<ActivityController<MelreTo>> controllers = new ArrayList<>();

    @After
    public void destroy() {
        // One MelreTo at a time: each holds the local server's port.
        for (ActivityController<MelreTo> c : controllers) {
            c.pause().stop().destroy();
        }
        controllers.clear();
    }

    /**
     * Stores "42" as the user id, or a blank value when absent; commit writes at once, so an
     * activity started next reads the new value.
     */
    static void saveUserDetails(boolean present) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.SHARED_PREFERENCE_NAME), Context.MODE_PRIVATE)
                .edit().putString(context.getString(R.string.KEY_USER_SEQ_ID), present ? "42" : "").commit();
    }

    private MelreTo start(Intent intent) {
        // Tearing down first keeps only one activity, and so one server on the port, alive at a
        // time.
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
        // 300 rounds of about 50 ms each give the 15 s limit; a value counts as ready when it is
        // neither null nor Boolean.FALSE.
        for (int i = 0; i < 300; i++) {
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            // Advancing the looper clock runs posted main-thread work, and the real sleep gives
            // background threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // After the last round the raw value is returned, null or false included, so the caller's
        // assertion reports the timeout.
        return value.call();
    }

    @Test
    public void firstPage() {
        MelreTo a = start();
        String dashboard = a.getString(R.string.url_dashboard);
        assertEquals(LOGIN, web(a).getLastLoadedUrl());

        saveUserDetails(true);
        assertEquals(dashboard, web(start()).getLastLoadedUrl());

        // An in-app page on the local server is loaded directly rather than handed elsewhere.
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
    public void pauseResumeAndBackOnTheReaderPage() throws Exception {
        saveUserDetails(true);
        ActivityController<MelreTo> c = Robolectric.buildActivity(MelreTo.class).setup();
        controllers.add(c);
        MelreTo a = c.get();
        // A random chapter name keeps rows left by other runs from matching this test's queries.
        String chapter = "Science-" + UUID.randomUUID();
        File book = new File(a.filesPath, "content/" + chapter + ".eh");
        book.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book))) {
            zip.putNextEntry(new ZipEntry("1/1.json"));
            zip.write("{\"text\":\"The cat sat.\"}".getBytes(StandardCharsets.UTF_8));
        }
        String server = "http://127.0.0.1:" + a.getString(R.string.port);
        String reader = server + "/melreto";
        a.webView.loadUrl(reader);
        // The reader page reads the chapter's first page.
        try (InputStream page = new URL(server + "/readEhBooks?chapterNo=1&pageNo=1&voiceName=default&speed=1"
                + "&pageInstruction=Load%20Module&ehBookPath=" + URLEncoder.encode(book.getPath(), "UTF-8")).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("The cat sat."));
        }
        // 2.5 s on the reader page makes two whole seconds of reading time before the pause.
        Thread.sleep(2500);

        c.pause();
        // Pausing stops the local server and tells the page to stop audio.
        assertFalse(a.server.isAlive());
        assertEquals("javascript:stopAudio();", web(a).getLastLoadedUrl());
        MisUsage paused = await(() -> chapterRow(a, chapter));
        assertEquals("0000:00:02", paused.getCurrentUsage());
        assertEquals("0000:00:02", paused.getTotalParameterUsage());
        // Time spent paused must not count: after 2 s read, 3 s paused and 2.5 s more, the total
        // becomes 0000:00:04, not 0000:00:07.
        Thread.sleep(3000);

        // Robolectric's WebView reports the last loadUrl argument, javascript: included, as its URL.
        a.webView.loadUrl(reader);
        c.resume();
        assertTrue(a.server.isAlive());
        Thread.sleep(2500);

        // Back on the reader page: the chapter's time is saved and stopped, the dashboard reloads.
        web(a).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(a.getString(R.string.url_dashboard), web(a).getLastLoadedUrl());
        assertTrue(web(a).wasClearHistoryCalled());
        // Polls until a row newer than the one saved at pause appears, comparing their ids.
        MisUsage back = await(() -> chapterRow(a, chapter).getMisUsageId() > paused.getMisUsageId() ? chapterRow(a, chapter) : null);
        assertEquals("0000:00:02", back.getCurrentUsage());
        assertEquals("0000:00:04", back.getTotalParameterUsage());

        // Away from the reader page, back steps through the web history until there is none, then
        // finishes the activity.
        a.onBackPressed();
        assertEquals(1, web(a).getGoBackInvocations());
        web(a).setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The chapter's newest time row (null when there is none), read off the main thread as Room asks. */
    private static MisUsage chapterRow(MelreTo a, String chapter) throws Exception {
        // A one-slot array lets the lambda hand its result out of the worker thread; join makes
        // the write visible here.
        MisUsage[] row = new MisUsage[1];
        Thread t = new Thread(() -> {
            MisDatabaseUtility db = MisDatabaseUtility.getMISDatabase(a);
            db.misParameterDAO().getMisParameter(chapter, "CHAPTER_TIMESPENT").forEach(
                    p -> db.misUsageDAO().getLastUsage(p.getMisParameterId()).forEach(u -> row[0] = u));
        });
        t.start();
        t.join();
        return row[0];
    }

    @Test
    public void pullToRefreshOnlyAtTheTop() {
        saveUserDetails(true);
        MelreTo a = start();
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_container);
        // A scroll reaches the listeners when the view root next draws.
        a.webView.scrollTo(0, 400);
        // Called directly because the scroll listeners only run on the next draw, which these
        // tests never trigger.
        ReflectionHelpers.callInstanceMethod(swipe.getViewTreeObserver(), "dispatchOnScrollChanged");
        // Pull to refresh is off while the page is scrolled away from the top and back on at 0.
        assertFalse(swipe.isEnabled());
        a.webView.scrollTo(0, 0);
        ReflectionHelpers.callInstanceMethod(swipe.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertTrue(swipe.isEnabled());

        // The user pulls: the layout shows its spinner and calls its listener.
        swipe.setRefreshing(true);
        // The listener is a private field, so it is read by reflection to act as the user's pull.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        listener.onRefresh();
        // One reload is asked of the web view and the spinner is turned off again.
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
        // The callback records whether MelreTo asked the page to leave fullscreen.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // The video is placed inside a new container that takes the content view's first slot
        // while the normal layout is hidden.
        assertSame(video, ((ViewGroup) content.getChildAt(0)).getChildAt(0));
        assertEquals(View.GONE, a.rootLayout.getVisibility());

        // The first back closes the video, restores the normal layout and calls the callback,
        // instead of moving through history.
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
        // Adding a display fires MelreTo's display listener, and idling the looper delivers it so
        // the page is asked to check.
        ShadowDisplayManager.addDisplay("w1920dp-h1080dp");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(check, web(a).getLastLoadedUrl());

        // After a pause and resume the check is still the last thing loaded.
        c.pause().resume();
        assertEquals(check, web(a).getLastLoadedUrl());
    }

    @Test
    public void installReferrerReadOnStart() {
        Context app = RuntimeEnvironment.getApplication();
        // The component and bind action are those the referrer client binds to; the service
        // answers through a stub.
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
        // The service is asked exactly once, with the app's own package name.
        assertEquals(List.of("com.dalnevo.melreto"), asked);
        // The client is no longer ready after the lookup, and one unbound connection shows it
        // released the service.
        assertFalse(a.referrerClient.isReady());
        assertEquals(1, shadowOf((android.app.Application) app).getUnboundServiceConnections().size());
    }
}
