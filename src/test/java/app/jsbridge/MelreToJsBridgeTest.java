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
import android.os.Looper;
import android.view.WindowManager;

import backend.BackendServer;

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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The bridge's jobs, called the way the page calls them on the bridge MelreTo adds. */
@RunWith(RobolectricTestRunner.class)
public class MelreToJsBridgeTest {

    private static final String WEB = "http://127.0.0.1:8765/web/";
    private static BackendServer backend;

    private ActivityController<MelreTo> controller;
    private MelreTo activity;
    private MelreToJsBridge bridge;
    private SharedPreferences prefs;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer(8765, Files.createTempDirectory("backend").toFile());
        backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(MelreTo.class).setup();
        activity = controller.get();
        bridge = activity.jsInterface;
        prefs = activity.getSharedPreferences("MelreToPrefs", Context.MODE_PRIVATE);
        idle();
    }

    @After
    public void stopApp() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastUrl() {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    /** Runs the main looper until the WebView is asked to load a URL starting with prefix. */
    private String awaitUrl(String prefix) throws InterruptedException {
        for (int i = 0; i < 400 && (lastUrl() == null || !lastUrl().startsWith(prefix)); i++) {
            Thread.sleep(50);
            idle();
        }
        return lastUrl();
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void settingsAndStoredDataAreKeptAndAnswered() throws Exception {
        bridge.addToSharedPrefs("downloadNewBook", "true");
        bridge.addToSharedPrefs("downloadNewBook", "");
        assertEquals("true", prefs.getString("downloadNewBook", null));

        bridge.saveCredentials("KEY_USER_SEQ_ID", "42", "KEY_UDISE", "U-7");
        assertEquals("42", bridge.getCredentials("KEY_USER_SEQ_ID"));
        assertEquals("U-7", prefs.getString("KEY_UDISE", null));

        prefs.edit().putString("schoolLicenceId", "LIC-1").putString("authKey", "A").commit();
        assertEquals("LIC-1", bridge.getLicenceKey());
        bridge.nullifyLicence();
        assertEquals("", bridge.getLicenceKey());
        assertEquals("", prefs.getString("authKey", null));

        assertTrue(new JSONObject(bridge.getMasterData("grades")).has("errorMsg"));
        bridge.saveMasterData("grades", "{\"grade\":3}");
        bridge.saveMasterData("grades", "{\"grade\":4}");
        assertEquals(4, new JSONObject(bridge.getMasterData("grades")).getJSONObject("successMsg").getInt("grade"));

        JSONObject mis = new JSONObject(bridge.getMis());
        assertEquals("0000:00:00", mis.getString("totalTimeSpent"));
        assertEquals("0", mis.getString("totalDownloadedChapters"));
        assertEquals(84, bridge.getVersionNumber());
    }

    @Test
    public void navigationLoadsEachPageAndScreenCallsAct() throws Exception {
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
        pages.put(() -> bridge.goLessonPage("L7", "true"), WEB + "lesson?id=L7&isChallenge=true");
        pages.put(bridge::goToDashboardPage, WEB + "dashboard");
        pages.put(() -> bridge.openInBrowser(WEB + "homework?id=3"), WEB + "homework?id=3");
        pages.put(bridge::pause, "javascript:stopAudio();");
        for (Map.Entry<Runnable, String> page : pages.entrySet()) {
            page.getKey().run();
            idle();
            assertEquals(page.getValue(), lastUrl());
        }

        bridge.openInBrowser("http://example.com/article");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/article", view.getDataString());
        bridge.shareAndroidText("My score");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("My score", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        bridge.setPotrait();
        assertEquals(1, activity.getRequestedOrientation());
        bridge.setWindowFullScreen(true);
        idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        bridge.setWindowFullScreen(false);
        idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // start-up: the licence watch is scheduled, landscape requested and the page told to go online
        bridge.launchMelreTo();
        idle();
        assertEquals("javascript:startRTMOnline();", lastUrl());
        assertTrue(activity.scheduler.loaded);
        assertEquals(0, activity.getRequestedOrientation());
    }

    @Test
    public void bookIsDownloadedWithProgressThenDeleted() throws Exception {
        byte[] book = "EH book bytes".getBytes(StandardCharsets.UTF_8);
        write(new File(backend.dataDir, "books/Ch1.eh"), new String(book, StandardCharsets.UTF_8));
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(book)));
        bridge.addToSharedPrefs("downloadNewBook", "true");
        bridge.addToSharedPrefs("chapterName", "Ch1.eh");
        bridge.addToSharedPrefs("chapterSize", "0.01");
        bridge.addToSharedPrefs("chapterCheckSum", md5);
        bridge.addToSharedPrefs("chapterDisplayName", "Chapter 1");
        bridge.addToSharedPrefs("chapterDownloadUrl", "http://127.0.0.1:8765/books/Ch1.eh");
        assertTrue(bridge.checkDownloadEhBookDetails());
        assertFalse(bridge.isBooksAvailable());

        bridge.downloadNewEhBook();
        assertTrue(activity.progressDialog.isShowing());
        assertEquals("javascript:MelreToApp.updateDownloadStatus('',true)", awaitUrl("javascript:MelreToApp.updateDownloadStatus"));
        idle();
        assertFalse(activity.progressDialog.isShowing());
        File file = new File(activity.filesPath, "content/Ch1.eh");
        assertEquals("EH book bytes", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertTrue(bridge.isBooksAvailable());
        assertFalse(bridge.checkDownloadEhBookDetails());

        bridge.deleteEHBook(new String[]{"../Ch1", "Ch1"});
        idle();
        assertFalse(file.exists());
        assertEquals("javascript:MelreToApp.ehBookDeleted(\"Ch1\");", lastUrl());

        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        bridge.downloadFile("http://127.0.0.1:8765/books/Ch1.eh", "attachment; filename=Ch1.eh", "application/octet-stream");
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
    }

    @Test
    public void backendCallsAnswerFromWhatTheBackendHolds() throws Exception {
        bridge.saveCredentials("KEY_USER_SEQ_ID", "42", "KEY_UDISE", "U-7");
        write(new File(backend.dataDir, "lessons/Fractions.json"), "[{\"lessonId\":7,\"lessonName\":\"Halves\"}]");
        write(new File(backend.dataDir, "notifications.json"),
                "[{\"notificationId\":1,\"notificationBy\":\"teacher\",\"title\":\"Welcome\"},"
                        + "{\"notificationId\":2,\"notificationBy\":\"teacher\",\"title\":\"Quiz\"},"
                        + "{\"notificationId\":3,\"notificationBy\":\"teacher\",\"userSeqId\":9,\"title\":\"Other\"}]");

        JSONArray lessons = new JSONObject(bridge.getLessonDetails("Fractions")).getJSONArray("lessonDetailsForBook");
        assertEquals("Halves", lessons.getJSONObject(0).getString("lessonName"));
        assertEquals("{}", bridge.getLessonDetails("Decimals"));

        assertEquals("Quiz", new JSONObject(bridge.getRecentNotificationJSON()).getJSONObject("successMsg").getString("title"));
        assertTrue(new JSONObject(bridge.setNotificationSeenStatus("teacher", 2)).has("successMsg"));
        assertEquals("Welcome", new JSONObject(bridge.getRecentNotificationJSON()).getJSONObject("successMsg").getString("title"));
    }

    @Test
    public void activityRowsAreStoredAndTheLeaderboardSyncedInBatches() throws Exception {
        bridge.saveCredentials("KEY_USER_SEQ_ID", "42", "KEY_UDISE", "U-7");
        assertEquals("{\"result\":\"Success\"}", bridge.insertUserActivity(
                "{\"activityId\":5,\"activityKey\":\"READ\",\"ehBookFileName\":\"Ch1\",\"pageNo\":3,\"details\":{\"p\":1}}"));
        List<RTMUserActivity> rows = MisDatabaseUtility.getMISDatabase(activity).rtmUserActivityDAO().getAllMisData();
        RTMUserActivity row = rows.get(rows.size() - 1);
        assertEquals("READ", row.getActivityKey());
        assertEquals(Integer.valueOf(42), row.getUserSeqId());
        assertEquals("U-7", row.getUdiseCode());
        assertEquals("ONLINE", row.getUsageType());

        for (int i = 0; i < 21; i++) {
            bridge.saveLeaderboardActivity("QUIZ", "{\"points\":2}");
        }
        bridge.saveReadingTextBookTimer(90000);
        bridge.saveReadingTextBookTimer(60000);
        bridge.syncLeaderboardActivity("");
        idle();

        // 21 quizzes of 2 points and 2 whole minutes of reading, sent as 20 + 2 rows
        assertEquals("javascript:MelreToApp.updateLeaderboardScore(\"44\");", lastUrl());
        assertTrue(MisDatabaseUtility.getMISDatabase(activity).leaderBoardDAO().getLastActivities(42).isEmpty());
        assertEquals("30000", prefs.getString("readingTextbookActivityTimer", null));
    }

    @Test
    public void emptyUserNoNetworkLowStorageAndNoBackendAnswerAsTheCodeSays() throws Exception {
        // no user id stored yet
        assertEquals("User not found.", new JSONObject(bridge.getRecentNotificationJSON()).getString("errorMsg"));

        // a book larger than the free space
        bridge.downloadEhBook("{\"filesize\":\"1e12\",\"filename\":\"Big.eh\",\"downloadlink\":\"http://127.0.0.1:8765/books/Big.eh\"}");
        idle();
        assertEquals("javascript:MelreToApp.displayAlert(\"warning\", \"There is not enough space to download this book.\", \"\");", lastUrl());

        // the backend does not answer: the rows stay for the next sync
        bridge.saveCredentials("KEY_USER_SEQ_ID", "77", "KEY_UDISE", "U-7");
        bridge.saveLeaderboardActivity("QUIZ", "{}");
        backend.stop();
        try {
            bridge.syncLeaderboardActivity("");
        } finally {
            backend.start();
        }
        assertEquals(1, MisDatabaseUtility.getMISDatabase(activity).leaderBoardDAO().getLastActivities(77).size());

        goOffline();
        assertEquals("No Internet.", new JSONObject(bridge.setNotificationSeenStatus("teacher", 2)).getString("errorMsg"));
        bridge.downloadEhBook("{\"filesize\":\"0.01\",\"filename\":\"Ch1.eh\",\"downloadlink\":\"http://127.0.0.1:8765/books/Ch1.eh\"}");
        idle();
        assertEquals("javascript:MelreToApp.internetNotAvailable()", lastUrl());
        bridge.downloadExtractEssentialContent();
        idle();
        assertEquals("javascript:MelreToApp.displayAlert(\"warning\", \"Connect to the internet to download the content.\", \"Check the internet connection and try again.\");", lastUrl());
    }
}
