/*
 * Drives MelreToJsBridge the way the WebView would and checks the outcome in preferences, the
 * database, started intents and the URLs loaded into the WebView. Each test starts from a reset
 * database and a freshly set-up MelreTo, with a HandlerThread named JavaBridge standing in for the
 * WebView's bridge thread. page posts each call to that thread, waits up to 30 seconds for it,
 * then idles the main looper so that work the call posted back runs before the assertions.
 * BackendRule serves what the tests write into its dataDir. stopApp cancels scheduled syncs and
 * tears the activity down after each test.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.WindowManager;

import backend.BackendRule;

import melreto.sync.ActivitySyncTaskTest;

import com.dalnevo.melreto.database.FreshDatabase;
import com.dalnevo.melreto.database.MisDatabaseUtility;
import com.dalnevo.melreto.database.entities.RTMUserActivity;
import com.dalnevo.melreto.ui.MelreTo;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The bridge's jobs, called the way the page calls them on the bridge MelreTo adds. */
@RunWith(RobolectricTestRunner.class)
public class MelreToJsBridgeTest {

    /**
     * Uses the same host and port as the book URLs below, where BackendRule answers.
     */
    private static final String WEB = "http://127.0.0.1:8765/web/";
    /**
     * Started once for the whole class. One test stops it and restarts it in a finally block, so
     * the tests after it still find it running.
     */
    @ClassRule
    public static final BackendRule backend = new BackendRule();

    private ActivityController<MelreTo> controller;
    private MelreTo activity;
    private MelreToJsBridge bridge;
    private SharedPreferences prefs;
    /**
     * page posts each bridge call to this thread's looper. quitSafely in stopApp lets calls that
     * are already due finish.
     */
    private HandlerThread javaBridge;

    @Before
    public void startApp() throws Exception {
        FreshDatabase.reset(); // so the figures start at nothing
        javaBridge = new HandlerThread("JavaBridge");
        // Started before the activity is built, so page can post to its looper in every test.
        javaBridge.start();
        controller = Robolectric.buildActivity(MelreTo.class).setup();
        activity = controller.get();
        bridge = activity.jsInterface;
        prefs = activity.getSharedPreferences("MelreToPrefs", Context.MODE_PRIVATE);
        // Runs what the activity posted during setup before the test starts.
        idle();
    }

    @After
    public void stopApp() throws Exception {
        ActivitySyncTaskTest.cancelScheduledSyncs(); // launchMelreTo's sync timer
        controller.pause().stop().destroy();
        javaBridge.quitSafely();
    }

    /**
     * Runs a bridge call on the bridge's own thread with a looper, as the WebView calls the bridge
     * (its JavaBridge thread), then lets the main looper run what the call posted to it.
     */
    private <T> T page(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Handler(javaBridge.getLooper()).post(task);
        try {
            // get rethrows an exception from the call wrapped in ExecutionException, which fails
            // the test. A call running past 30 seconds fails with TimeoutException.
            return task.get(30, TimeUnit.SECONDS);
        } finally {
            // Runs even when the call threw, so UI work the call posted still happens.
            idle();
        }
    }

    private void page(Runnable call) throws Exception {
        // Wraps a void call so it goes through the same posting and waiting.
        page(() -> {
            call.run();
            return null;
        });
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now; it doesn't advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastUrl() {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /** Runs the main looper until the WebView is asked to load a URL starting with prefix. */
    private String awaitUrl(String prefix) throws InterruptedException {
        // Polls up to 400 times at 50 ms, about 20 seconds. It then returns the last URL even if
        // it doesn't match, so the assertion after it shows what was actually loaded.
        for (int i = 0; i < 400 && (lastUrl() == null || !lastUrl().startsWith(prefix)); i++) {
            Thread.sleep(50);
            idle();
        }
        return lastUrl();
    }

    private static void write(File file, String text) throws Exception {
        // Creates the parent folders so nested paths such as books/Ch1.eh can be written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the app sees as being offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void settingsAndStoredDataAreKeptAndAnswered() throws Exception {
        page(() -> bridge.addToSharedPrefs("downloadNewBook", "true"));
        // The empty second value leaves the stored "true" in place.
        page(() -> bridge.addToSharedPrefs("downloadNewBook", ""));
        assertEquals("true", prefs.getString("downloadNewBook", null));

        // Two key-value pairs are saved in one call. One is read back through the bridge and the
        // other straight from the preferences.
        page(() -> bridge.saveCredentials("KEY_USER_SEQ_ID", "42", "KEY_UDISE", "U-7"));
        assertEquals("42", page(() -> bridge.getCredentials("KEY_USER_SEQ_ID")));
        assertEquals("U-7", prefs.getString("KEY_UDISE", null));

        // commit writes synchronously, so the key is there before nullifyLicence runs.
        prefs.edit().putString("authKey", "A").commit();
        page(() -> bridge.nullifyLicence());
        assertEquals("", page(() -> bridge.getLicenceKey()));
        // The licence key is emptied, not removed, so the preference reads "" rather than null.
        assertEquals("", prefs.getString("authKey", null));

        // Nothing has been saved under "grades" yet, so the answer carries errorMsg instead of
        // successMsg.
        assertTrue(new JSONObject(page(() -> bridge.getMasterData("grades"))).has("errorMsg"));
        page(() -> bridge.saveMasterData("grades", "{\"grade\":3}"));
        page(() -> bridge.saveMasterData("grades", "{\"grade\":4}"));
        // The second save replaces the first, so grade reads 4.
        assertEquals(4, new JSONObject(page(() -> bridge.getMasterData("grades"))).getJSONObject("successMsg").getInt("grade"));

        JSONObject mis = new JSONObject(page(() -> bridge.getMis()));
        // A reset database gives zero time in the HHHH:mm:ss form and no downloaded chapters.
        assertEquals("0000:00:00", mis.getString("totalTimeSpent"));
        assertEquals("0", mis.getString("totalDownloadedChapters"));
        assertEquals(84, (int) page(() -> bridge.getVersionNumber()));
    }

    @Test
    public void navigationLoadsEachPageAndScreenCallsAct() throws Exception {
        // LinkedHashMap keeps insertion order, so the calls run as listed and a failure names the
        // first page that went wrong. Method references are distinct objects, so every entry is
        // kept.
        Map<Runnable, String> pages = new LinkedHashMap<>();
        pages.put(bridge::goToProfilePage, WEB + "profile");
        pages.put(bridge::goTolearningChannel, WEB + "learningchannel?pid=1");
        pages.put(bridge::goToLiveClasses, WEB + "liveClasses");
        pages.put(bridge::goToContests, WEB + "contests");
        pages.put(bridge::goToHomeWork, WEB + "homework");
        pages.put(bridge::goToHelpAndSupport, WEB + "helpAndSupport");
        pages.put(bridge::goToMyPlan, WEB + "myPlan");
        pages.put(bridge::goToLeaderboard, WEB + "leaderboard");
        pages.put(bridge::goToEarnPoints, WEB + "earnPoints");
        pages.put(bridge::goToMedals, WEB + "medals");
        pages.put(bridge::goToMyProgress, WEB + "myProgress");
        pages.put(bridge::gotoPlanRenewalPage, WEB + "planRenewal");
        // The two arguments become the id and isChallenge query parameters.
        pages.put(() -> bridge.goLessonPage("L7", "true"), WEB + "lesson?id=L7&isChallenge=true");
        pages.put(bridge::goToDashboardPage, WEB + "dashboard");
        // A URL under WEB opens in the WebView rather than through an intent.
        pages.put(() -> bridge.openInBrowser(WEB + "homework?id=3"), WEB + "homework?id=3");
        for (Map.Entry<Runnable, String> entry : pages.entrySet()) {
            page(entry.getKey());
            assertEquals(entry.getValue(), lastUrl());
        }

        // An address outside WEB starts an ACTION_VIEW intent instead of loading in the WebView.
        page(() -> bridge.openInBrowser("http://example.com/article"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/article", view.getDataString());
        page(() -> bridge.shareAndroidText("My score"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The text travels in the inner intent that the chooser carries as EXTRA_INTENT.
        assertEquals("My score", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        page(() -> bridge.setPotrait());
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(1, activity.getRequestedOrientation());
        page(() -> bridge.setWindowFullScreen(true));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        page(() -> bridge.setWindowFullScreen(false));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // the bridge thread leaves the WebView to the main thread
        assertEquals(WEB + "homework?id=3", page(() -> {
            bridge.pause();
            // lastUrl is read on the bridge thread before page idles the main looper, so it still
            // shows the homework page. stopAudio loads only once the looper runs.
            return lastUrl();
        }));
        assertEquals("javascript:stopAudio();", lastUrl());

        // start-up: the licence watch is scheduled, landscape requested and the page told to go online
        page(() -> bridge.launchMelreTo());
        assertEquals("javascript:startRTMOnline();", lastUrl());
        assertTrue(activity.scheduler.loaded);
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
        assertEquals(0, activity.getRequestedOrientation());
    }

    @Test
    public void bookIsDownloadedWithProgressThenDeleted() throws Exception {
        byte[] book = "EH book bytes".getBytes(StandardCharsets.UTF_8);
        write(new File(backend.dataDir, "books/Ch1.eh"), new String(book, StandardCharsets.UTF_8));
        // %032x pads the digest to 32 hex digits with leading zeros, the usual form of a hex MD5
        // string.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(book)));
        // These preferences describe one pending book: its file name, size, checksum, display name
        // and download URL.
        prefs.edit().putString("downloadNewBook", "true").putString("chapterName", "Ch1.eh")
                .putString("chapterSize", "0.01").putString("chapterCheckSum", md5)
                .putString("chapterDisplayName", "Chapter 1")
                .putString("chapterDownloadUrl", "http://127.0.0.1:8765/books/Ch1.eh").commit();
        // A pending book makes the check answer true, while nothing is in the content folder yet.
        assertTrue(page(() -> bridge.checkDownloadEhBookDetails()));
        assertFalse(page(() -> bridge.isBooksAvailable()));

        page(() -> bridge.downloadNewEhBook());
        // The progress dialog is already showing when downloadNewEhBook returns.
        assertTrue(activity.progressDialog.isShowing());
        // The status call carries '' and true once the download finishes.
        assertEquals("javascript:MelreToApp.updateDownloadStatus('',true)", awaitUrl("javascript:MelreToApp.updateDownloadStatus"));
        // the download thread dismisses the dialog after posting the status: wait for that post
        for (int i = 0; i < 200 && activity.progressDialog.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(activity.progressDialog.isShowing());
        // The book lands under content/ in filesPath and keeps its .eh name.
        File file = new File(activity.filesPath, "content/Ch1.eh");
        assertEquals("EH book bytes", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertTrue(page(() -> bridge.isBooksAvailable()));
        // Once the book is on disk, the pending check answers false.
        assertFalse(page(() -> bridge.checkDownloadEhBookDetails()));

        // Names are passed without .eh. Even with "../Ch1" in the list, the page is last told that
        // "Ch1" was deleted.
        page(() -> bridge.deleteEHBook(new String[]{"../Ch1", "Ch1"}));
        assertFalse(file.exists());
        assertEquals("javascript:MelreToApp.ehBookDeleted(\"Ch1\");", lastUrl());

        // The permission is granted first so downloadFile goes on to enqueue with DownloadManager.
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        page(() -> bridge.downloadFile("http://127.0.0.1:8765/books/Ch1.eh", "attachment; filename=Ch1.eh", "application/octet-stream"));
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void backendCallsAnswerFromWhatTheBackendHolds() throws Exception {
        // Notifications are looked up for user 42, so the id is stored first.
        page(() -> bridge.saveCredentials("KEY_USER_SEQ_ID", "42", "KEY_UDISE", "U-7"));
        write(new File(backend.dataDir, "lessons/Fractions.json"), "[{\"lessonId\":7,\"lessonName\":\"Halves\"}]");
        // The third notification names user 9 and never comes back as the recent one for user 42.
        write(new File(backend.dataDir, "notifications.json"),
                "[{\"notificationId\":1,\"notificationBy\":\"teacher\",\"title\":\"Welcome\"},"
                        + "{\"notificationId\":2,\"notificationBy\":\"teacher\",\"title\":\"Quiz\"},"
                        + "{\"notificationId\":3,\"notificationBy\":\"teacher\",\"userSeqId\":9,\"title\":\"Other\"}]");

        JSONArray lessons = new JSONObject(page(() -> bridge.getLessonDetails("Fractions"))).getJSONArray("lessonDetailsForBook");
        assertEquals("Halves", lessons.getJSONObject(0).getString("lessonName"));
        // A book with no lesson file answers "{}".
        assertEquals("{}", page(() -> bridge.getLessonDetails("Decimals")));

        // Quiz, id 2, comes back first. Once it is marked seen, the answer falls back to Welcome.
        assertEquals("Quiz", new JSONObject(page(() -> bridge.getRecentNotificationJSON())).getJSONObject("successMsg").getString("title"));
        assertTrue(new JSONObject(page(() -> bridge.setNotificationSeenStatus("teacher", 2))).has("successMsg"));
        assertEquals("Welcome", new JSONObject(page(() -> bridge.getRecentNotificationJSON())).getJSONObject("successMsg").getString("title"));
    }

    @Test
    public void activityRowsAreStoredAndTheLeaderboardSyncedInBatches() throws Exception {
        page(() -> bridge.saveCredentials("KEY_USER_SEQ_ID", "42", "KEY_UDISE", "U-7"));
        assertEquals("{\"result\":\"Success\"}", page(() -> bridge.insertUserActivity(
                "{\"activityId\":5,\"activityKey\":\"READ\",\"ehBookFileName\":\"Ch1\",\"pageNo\":3,\"details\":{\"p\":1}}")));
        // Queried through page, off the main thread, the same way the bridge's own calls run.
        List<RTMUserActivity> rows = page(() -> MisDatabaseUtility.getMISDatabase(activity).rtmUserActivityDAO().getAllMisData());
        // The row just inserted is taken as the last one in the list.
        RTMUserActivity row = rows.get(rows.size() - 1);
        assertEquals("READ", row.getActivityKey());
        assertEquals(Integer.valueOf(42), row.getUserSeqId());
        assertEquals("U-7", row.getUdiseCode());
        assertEquals("ONLINE", row.getUsageType());

        page(() -> {
            for (int i = 0; i < 21; i++) {
                bridge.saveLeaderboardActivity("QUIZ", "{\"points\":2}");
            }
        });
        // The timer adds up: 90000 + 60000 makes 150000 ms.
        page(() -> bridge.saveReadingTextBookTimer(90000));
        page(() -> bridge.saveReadingTextBookTimer(60000));
        page(() -> bridge.syncLeaderboardActivity(""));

        // 21 quizzes of 2 points and 2 whole minutes of reading, sent as 20 + 2 rows
        assertEquals("javascript:MelreToApp.updateLeaderboardScore(\"44\");", lastUrl());
        // Synced rows are deleted, so none remain for user 42.
        assertTrue(page(() -> MisDatabaseUtility.getMISDatabase(activity).leaderBoardDAO().getLastActivities(42)).isEmpty());
        // 150000 ms less two whole minutes (120000) leaves 30000 on the timer.
        assertEquals("30000", prefs.getString("readingTextbookActivityTimer", null));
    }

    @Test
    public void emptyUserNoNetworkLowStorageAndNoBackendAnswerAsTheCodeSays() throws Exception {
        // no user id stored yet: the reading minutes stay on the timer
        assertEquals("User not found.", new JSONObject(page(() -> bridge.getRecentNotificationJSON())).getString("errorMsg"));
        page(() -> bridge.saveReadingTextBookTimer(90000));
        page(() -> bridge.syncLeaderboardActivity(""));
        assertEquals("90000", prefs.getString("readingTextbookActivityTimer", null));

        // a book larger than the free space
        page(() -> bridge.downloadEhBook("{\"filesize\":\"1e12\",\"filename\":\"Big.eh\",\"downloadlink\":\"http://127.0.0.1:8765/books/Big.eh\"}"));
        assertEquals("javascript:MelreToApp.displayAlert(\"warning\", \"There is not enough space to download this book.\", \"\");", lastUrl());

        // the backend does not answer: the rows (a quiz, then the minute read) stay for the next sync
        page(() -> bridge.saveCredentials("KEY_USER_SEQ_ID", "77", "KEY_UDISE", "U-7"));
        page(() -> bridge.saveLeaderboardActivity("QUIZ", "{}"));
        backend.stop();
        // The finally block restarts the backend even if the call throws, so later tests still
        // find it.
        try {
            page(() -> bridge.syncLeaderboardActivity(""));
        } finally {
            backend.start();
        }
        assertEquals(2, page(() -> MisDatabaseUtility.getMISDatabase(activity).leaderBoardDAO().getLastActivities(77)).size());

        // From here on, the device has no active network.
        goOffline();
        assertEquals("No Internet.", new JSONObject(page(() -> bridge.setNotificationSeenStatus("teacher", 2))).getString("errorMsg"));
        page(() -> bridge.downloadEhBook("{\"filesize\":\"0.01\",\"filename\":\"Ch1.eh\",\"downloadlink\":\"http://127.0.0.1:8765/books/Ch1.eh\"}"));
        // Offline, a book download tells the page through internetNotAvailable instead of
        // starting.
        assertEquals("javascript:MelreToApp.internetNotAvailable()", lastUrl());
        page(() -> bridge.downloadExtractEssentialContent());
        // The essential-content download shows its own warning, with a second line of advice.
        assertEquals("javascript:MelreToApp.displayAlert(\"warning\", \"Connect to the internet to download the content.\", \"Check the internet connection and try again.\");", lastUrl());
    }
}
