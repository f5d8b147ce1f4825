/*
 * Drives the licence calls through the activity's JavaScript bridge under Robolectric. It checks
 * two things: what the page is handed, through the PageCalls shadow that records every loadUrl,
 * and what ends up in shared preferences. Each test clears the recorded calls and builds a fresh
 * activity, and at teardown it cancels the scheduled syncs before destroying the activity. The
 * expiry tests seed an end date or a last stored time, then launch. They then find the scheduler's
 * executor by reflection and run the periodic watch twice on its own thread, so that loads of the
 * expired page can be counted. The class-wide BackendRule answers every request the app makes.
 */
package app.melreto.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import app.jsbridge.MelreToJsBridge;
import app.update.PageCalls;

import backend.BackendRule;

import melreto.sync.ActivitySyncTaskTest;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.ui.MelreTo;
import com.google.android.gms.internal.measurement.a2_2;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The licence jobs, called the way the page calls them on the bridge MelreTo adds. No licence is
 * held: the licence server stand-in refuses every request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageCalls.class)
public class LicenceTest {

    /**
     * The script that closes the wait dialog marks the end of a licence request, so tests wait for
     * it before reading the order of calls.
     */
    private static final String DISMISS = "javascript:MelreToApp.waitDialog(\"dismiss\");";
    @ClassRule
    public static final BackendRule backend = new BackendRule();

    private ActivityController<MelreTo> controller;
    private MelreTo activity;
    private MelreToJsBridge bridge;
    private SharedPreferences prefs;

    @Before
    public void startApp() {
        // The recorded list is static and shared across tests, so it is emptied before this
        // activity's start-up loads are recorded.
        PageCalls.clear();
        controller = Robolectric.buildActivity(MelreTo.class).setup();
        activity = controller.get();
        bridge = activity.jsInterface;
        // This is the same preferences file the app reads, so values seeded here and results
        // stored by the app are seen on both sides.
        prefs = activity.getSharedPreferences(activity.getString(R.string.SHARED_PREFERENCE_NAME), Context.MODE_PRIVATE);
    }

    @After
    public void stopApp() throws Exception {
        ActivitySyncTaskTest.cancelScheduledSyncs(); // launchMelreTo's sync timer
        controller.pause().stop().destroy();
    }

    /** Runs the main looper until the condition holds (or 10 s pass). */
    private static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Each round idles the main looper, so that calls posted there run, then sleeps 25 ms to
        // let background threads progress; 400 rounds give about 10 s. The final call re-checks
        // the condition, so the result reflects the state after the last idle.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return condition.call();
    }

    @Test
    public void licenceRequestIsRefusedAndThePageToldWhy() throws Exception {
        // Stores a user id through the bridge, as the page would, before asking for a licence.
        bridge.addToSharedPrefs("KEY_USER_SEQ_ID", "42");
        bridge.licenseRTM();
        assertTrue(await(() -> PageCalls.all().contains(DISMISS)));
        List<String> calls = PageCalls.all();
        int shown = calls.indexOf("javascript:MelreToApp.waitDialog(\"show\");");
        int renew = calls.indexOf("javascript:MelreToApp.renewPlan();");
        // The order must be show, then the renew-plan prompt, then dismiss, and the call list is
        // the failure message. If renew is missing its index is -1, and shown >= 0 then exceeds
        // it, so the assertion fails.
        assertTrue(calls.toString(), shown >= 0 && shown < renew && renew < calls.indexOf(DISMISS));
        // A refused request leaves no licence key stored; empty is also the default, so an absent
        // key passes as well.
        assertEquals("", prefs.getString(activity.getString(R.string.licence_key), ""));

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the bridge answers with noInternet, so one idle of the main
        // looper is enough and only the last recorded call is checked.
        shadowOf(manager).setActiveNetworkInfo(null);
        bridge.licenseRTM();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:MelreToApp.noInternet();", PageCalls.all().get(PageCalls.all().size() - 1));
    }

    @Test
    public void licenceIsNotValidWithoutAMatchingStoredKey() {
        // With nothing stored the check fails; the second check shows that a page-supplied id
        // alone still does not make it pass.
        assertFalse(bridge.isLicenceValid());
        // A bogus licence id from the page, without the key and dates a licence brings, is refused.
        bridge.addToSharedPrefs("schoolLicenceId", "NOT-A-LICENCE");
        assertFalse(bridge.isLicenceValid());
    }

    /** A licence end date stored as the app stores it, days from now. */
    private void storeEndDate(int days) {
        // Negative days give a past end date: -1 is yesterday, 30 is a month ahead.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        // The date is formatted with the comparison pattern and passed through a2_2 before
        // storage; commit writes synchronously, so the launch that follows sees it.
        prefs.edit().putString(activity.getString(R.string.licence_end_date_key),
                new a2_2(activity, 20).y(comparisonFormat().format(date.getTime()))).commit();
    }

    private SimpleDateFormat comparisonFormat() {
        // Locale.US keeps the formatted digits fixed whatever the host locale is.
        return new SimpleDateFormat(activity.getString(R.string.DATE_TIME_FORMAT_FOR_COMPARISON), Locale.US);
    }

    /**
     * launchMelreTo's start-up (ActionTask 21) schedules DispatchTask 9 at once and then every
     * licence_watch_period_seconds; the watch's first run ends, then its next one is let run.
     */
    private void launchAndRunTheWatchTwice() throws Exception {
        bridge.launchMelreTo();
        shadowOf(Looper.getMainLooper()).idle();
        // The scheduler must have loaded before its executor is looked up.
        assertTrue(activity.scheduler.loaded);
        ScheduledThreadPoolExecutor watch = null;
        // the single-thread executor's pool (java.util.concurrent opened to the tests by surefire)
        for (Class<?> type = activity.scheduler.source.getClass(); watch == null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (ExecutorService.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    watch = (ScheduledThreadPoolExecutor) field.get(activity.scheduler.source);
                }
            }
        }
        // An empty task queued now runs after the watch's immediate first run, so waiting on it
        // means that run has finished.
        watch.schedule(() -> null, 0, TimeUnit.SECONDS).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // the period passes: the waiting run is taken off the queue and run now, on the watch's thread
        Runnable next = watch.getQueue().peek();
        assertTrue(watch.remove(next));
        watch.submit(next).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // A periodic task run this way puts its next run back on the queue, so exactly one entry
        // shows the watch is still scheduled and not doubled.
        assertEquals(1, watch.getQueue().size());
    }

    private long expiredPageLoads() {
        // Counts loads of exactly the expired-page URL among the recorded calls.
        return PageCalls.all().stream().filter(activity.getString(R.string.licence_expired_page_url)::equals).count();
    }

    @Test
    public void expiryWatchLoadsNothingWithoutALicence() throws Exception {
        launchAndRunTheWatchTwice();
        // With no end date stored, the watch leaves the flag at the initialised value and loads
        // nothing.
        assertEquals(activity.getString(R.string.APP_CONFIG_IS_INITALIZED),
                prefs.getString(activity.getString(R.string.IS_LICENSE_EXPIRED), ""));
        assertEquals(0, expiredPageLoads());
        assertFalse(bridge.isLicenceValid());
    }

    @Test
    public void expiredLicenceLoadsTheExpiredPageOnce() throws Exception {
        // Yesterday's end date expires the licence: two runs of the watch still yield only one
        // page load, and the flag flips to the not-initialised value.
        storeEndDate(-1);
        launchAndRunTheWatchTwice();
        assertEquals(1, expiredPageLoads());
        assertEquals(activity.getString(R.string.APP_CONFIG_IS_NOT_INITALIZED),
                prefs.getString(activity.getString(R.string.IS_LICENSE_EXPIRED), ""));
        assertFalse(bridge.isLicenceValid());
    }

    @Test
    public void clockSetBeforeTheLastStoredTimeLoadsTheExpiredPageOnce() throws Exception {
        storeEndDate(30);
        // A last stored time one hour ahead of now makes the device clock look set back. The watch
        // treats this as expired even though the end date is 30 days away.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR, 1);
        prefs.edit().putString(activity.getString(R.string.LAST_STORED_TIME_STAMP), comparisonFormat().format(later.getTime())).commit();
        launchAndRunTheWatchTwice();
        assertEquals(1, expiredPageLoads());
        assertFalse(bridge.isLicenceValid());
    }
}
