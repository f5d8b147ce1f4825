/*
 * Exercises the update check and download jobs through the activity's JavaScript bridge. The
 * backend serves component files from an updates folder under its data directory. Each test
 * deletes that folder and the recorded page calls and builds a fresh activity. It then lays out
 * component versions and an optional minimum-requirement file before calling checkForUpdates.
 * Results are read back from the showUpdates script the page is handed, whose escaped JSON
 * argument is turned back into an array, and downloaded files are compared with the bytes that
 * were written.
 */
package app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.jsbridge.MelreToJsBridge;

import backend.BackendRule;

import com.dalnevo.melreto.ui.MelreTo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The update jobs, called the way the page calls them on the bridge MelreTo adds. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageCalls.class)
public class UpdatesTest {

    /**
     * Prefix of the script that hands the page the update list; the list follows as a quoted,
     * escaped string.
     */
    private static final String SHOW = "javascript:MelreToApp.showUpdates(";
    @ClassRule
    public static final BackendRule backend = new BackendRule();
    private static File updates;

    private ActivityController<MelreTo> controller;
    private MelreToJsBridge bridge;

    @BeforeClass
    public static void updatesFolder() {
        // Set once per class, after the class rule has created the backend data folder.
        updates = new File(backend.dataDir, "updates");
    }

    @Before
    public void startApp() throws Exception {
        // Wiping the folder keeps components held by an earlier test from being offered in this
        // one.
        FileUtils.deleteDirectory(updates);
        PageCalls.clear();
        controller = Robolectric.buildActivity(MelreTo.class).setup();
        bridge = controller.get().jsInterface;
    }

    @After
    public void stopApp() {
        controller.pause().stop().destroy();
    }

    /** The server holds a component version; returns its bytes. */
    private static byte[] hold(String component, String version, int size) throws Exception {
        // Seeding Random with the size makes the content repeatable: the same size always gives
        // the same bytes.
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        // Each version is a file at updates/component/version under the backend data folder.
        File file = new File(updates, component + "/" + version);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    private static void minimumRequirement(String version) throws Exception {
        updates.mkdirs();
        // The minimum app version, written as a plain UTF-8 text file.
        Files.write(new File(updates, "minimumRequirement").toPath(), version.getBytes(StandardCharsets.UTF_8));
    }

    /** Waits for the page to be handed a call starting with prefix, after the first from calls. */
    private static String await(String prefix, int from) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only calls from index from onward are searched, clamped to the list size so that a
            // start past the end gives an empty range. Each pass takes fresh snapshots, so calls
            // made between passes are seen too.
            for (String call : PageCalls.all().subList(Math.min(from, PageCalls.all().size()), PageCalls.all().size())) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** The update list the page is shown, from the call's script string. */
    private static JSONArray offered(String call) throws Exception {
        // Skips the prefix and the opening quote and drops the closing quote, bracket and
        // semicolon, leaving the escaped array text. Escaped quotes and then doubled backslashes
        // are restored.
        String literal = call.substring(SHOW.length() + 1, call.length() - "\");".length());
        return new JSONArray(literal.replace("\\\"", "\"").replace("\\\\", "\\"));
    }

    @Test
    public void updateOfferedAndDownloadedWithProgress() throws Exception {
        byte[] db = hold("righttoread.db", "1.4", 300000);
        byte[] voice = hold("Deepa", "2.0.1", 100000);
        hold("AndroidTTS", "3.0", 10);

        bridge.checkForUpdates("");
        JSONArray offered = offered(await(SHOW, 0));
        // Three components are held but only two are offered, and the test fixes both their order
        // and the version given.
        assertEquals(2, offered.length());
        assertEquals("Deepa", offered.getJSONObject(0).getString("componentName"));
        assertEquals("righttoread.db", offered.getJSONObject(1).getString("componentName"));
        assertEquals("1.4", offered.getJSONObject(1).getString("componentVersion"));

        // The check button's trigger only marks the button and shows the tooltip.
        int before = PageCalls.all().size();
        bridge.checkForUpdates("checkUpdates");
        assertNotNull(await("javascript:MelreToApp.newUpdatesTooltip();", before));

        before = PageCalls.all().size();
        // The indices 0,1 pick both offered entries.
        bridge.applyUpdates(offered.toString(), "0,1");
        // Waits for the final 100% progress call, then requires at least one intermediate
        // percentage from 1 to 99 among the calls since before.
        assertNotNull(await("javascript:MelreToApp.updateProgressBar(100, 0, 100);", before));
        assertTrue(PageCalls.all().subList(before, PageCalls.all().size()).stream()
                .anyMatch(call -> call.matches("javascript:MelreToApp\\.updateProgressBar\\([1-9][0-9]?, 0, 100\\);")));
        // Bytes downloaded must equal the two chosen files' sizes: 300000 + 100000 = 400000.
        assertEquals(db.length + voice.length, bridge.getUpdateBytesDownloaded());
        File files = new File(controller.get().getFilesDir(), "updates");
        assertArrayEquals(db, Files.readAllBytes(new File(files, "righttoread.db").toPath()));
        assertArrayEquals(voice, Files.readAllBytes(new File(files, "Deepa").toPath()));

        // Nothing chosen: the page's download button works again.
        before = PageCalls.all().size();
        bridge.applyUpdates("", "");
        assertNotNull(await("javascript:$('.update_center_download_btn').attr('disabled', false);", before));
    }

    @Test
    public void componentsAreOfferedOnlyToAnAppMeetingTheMinimum() throws Exception {
        hold("Deepa", "0.0.0.1", 10);

        minimumRequirement("85");
        bridge.checkForUpdates("");
        // An empty list, showUpdates();, is sent when the app falls below a minimum of 85.
        assertEquals(SHOW + ");", await(SHOW, 0));

        // 5.3.2 is older than this app's 5.3.2.20241015; 0.0.0.1 is newer than the installed 0.0.0.
        minimumRequirement("5.3.2");
        int before = PageCalls.all().size();
        bridge.checkForUpdates("");
        // Searching only from before onward skips the empty list sent by the first check.
        JSONArray offered = offered(await(SHOW, before));
        assertEquals("0.0.0.1", offered.getJSONObject(0).getString("componentVersion"));
    }
}
