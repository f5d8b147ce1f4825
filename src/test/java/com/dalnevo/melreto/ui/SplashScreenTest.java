/*
 * Launches SplashScreen through the launcher intent and checks its start-up work before MelreTo
 * opens. A damaged database is replaced from the assets, while a valid one is left untouched. Old
 * voice files and the legacy database are removed. The splash starts MelreTo exactly once and
 * finishes, and MelreTo then loads its first page with its local server answering.
 */
package com.dalnevo.melreto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.utility.Utility;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Path of the app database the splash checks and, when invalid, replaces.
     */
    private final File db = app.getDatabasePath(app.getString(R.string.database_name));

    private SplashScreen launch() {
        // Using the package's launch intent also checks that SplashScreen is the launcher entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
    }

    /** Only MelreTo is opened, once, however long the splash is left running. */
    private Intent openedOnce(SplashScreen splash) throws Exception {
        Intent next = MelreToTest.await(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MelreTo.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Five more seconds of looper time would expose any delayed second start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        return next;
    }

    /** The start as the launcher makes it: splash, then MelreTo with its first page and server. */
    @Test
    public void badDatabaseReplacedOldDataClearedThenMelreToUp() throws Exception {
        // A bad file takes the fresh-install path: deleted, then copied from the assets.
        db.getParentFile().mkdirs();
        // Text that is not a SQLite file fails the header check and is treated as a fresh install.
        Files.write(db.toPath(), "not a database at all".getBytes());
        File voices = new File(app.getFilesDir(), "voices");
        // A voices folder and an empty legacy database stand for old data the start must clear.
        new File(voices, "en").mkdirs();
        File legacy = app.getDatabasePath(app.getString(R.string.legacy_database_name));
        SQLiteDatabase.openOrCreateDatabase(legacy, null).close();

        SplashScreen splash = launch();
        Intent next = openedOnce(splash);
        assertTrue(Utility.checkValidSqliteHeader(db));
        // The voices folder is removed off the main thread, so the test polls for its absence.
        assertTrue(MelreToTest.await(() -> !voices.exists()));
        assertFalse(legacy.exists());

        ActivityController<MelreTo> c = Robolectric.buildActivity(MelreTo.class, next).setup();
        try {
            assertEquals(MelreToTest.LOGIN, shadowOf(c.get().webView).getLastLoadedUrl());
            HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:" + app.getString(R.string.port) + "/melreto").openConnection();
            assertEquals(200, page.getResponseCode());
            page.disconnect();
        } finally {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void goodDatabaseKept() throws Exception {
        db.getParentFile().mkdirs();
        // An empty database created through SQLite has a valid header, so it must be kept as is.
        SQLiteDatabase.openOrCreateDatabase(db, null).close();
        // An unchanged modification time shows the file was not rewritten or copied over.
        long written = db.lastModified();

        Intent next = openedOnce(launch());
        assertTrue(next.hasExtra("allUserDetailsPresent"));
        assertEquals(written, db.lastModified());
    }
}
