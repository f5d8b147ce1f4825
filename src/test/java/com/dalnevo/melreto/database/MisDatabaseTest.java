/*
 * Checks the Room DAOs behind MisDatabaseUtility directly, with no activity: workbook questions
 * and answers, chapter usage figures, leaderboard rows, and opening the shipped database asset.
 * The singleton is reset before and after each test, so every test opens its own database, and all
 * queries run on a one-off worker thread. Assertions inside the worker still fail the test,
 * because Future.get rethrows them wrapped in an ExecutionException.
 */
package com.dalnevo.melreto.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.database.entities.LeaderBoardActivity;
import com.dalnevo.melreto.database.entities.MisParameter;
import com.dalnevo.melreto.database.entities.MisUsage;
import com.dalnevo.melreto.database.entities.ModulePageQuestions;
import com.dalnevo.melreto.database.entities.ModulePageUserResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class MisDatabaseTest {
    private static final String TYPE = "CHAPTER_TIMESPENT";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after, so a test neither inherits an open database nor leaves one
     * behind.
     */
    @Before
    @After
    public void freshDatabase() throws Exception {
        FreshDatabase.reset();
    }

    /** Room refuses queries on the main thread, as the app's own callers never make them there. */
    private static <T> T offMain(Callable<T> work) throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            // get blocks until the work finishes and rethrows any failure, assertion errors
            // included, as an ExecutionException; shutdown then ends the worker thread.
            return worker.submit(work).get();
        } finally {
            worker.shutdown();
        }
    }

    @Test
    public void workbookAnswersAndChapterUsageComeBack() throws Exception {
        MisDatabaseUtility db = MisDatabaseUtility.getMISDatabase(context);
        offMain(() -> {
            ModulePageQuestions question = new ModulePageQuestions();
            question.setBookName("science.eh");
            question.setPageNo(4);
            db.modulePageDAO().insertQuestion(question);
            List<ModulePageQuestions> questions = db.modulePageDAO().getModulePageQuestion("science.eh", 4);
            assertEquals(1, questions.size());
            // The id is read back because the test never sets it; it comes from the insert.
            int pageTestId = questions.get(0).getPageTestId();
            for (String answer : Arrays.asList("{\"q1\":\"a\"}", "{\"q1\":\"b\"}")) {
                ModulePageUserResponse response = new ModulePageUserResponse();
                response.setPageTestId(pageTestId);
                response.setAnswerJson(answer);
                // The answer containing a gets the earlier entry time, so the b answer must be the
                // one returned as last.
                response.setEntryTime(answer.contains("a") ? "2024-05-01 10:00:00" : "2024-05-01 10:00:05");
                db.modulePageDAO().insertResponse(response);
            }
            assertEquals("{\"q1\":\"b\"}",
                    db.modulePageDAO().getLastModulePageUserResponse(pageTestId).get(0).getAnswerJson());

            db.misParameterDAO().insertAll(new MisParameter("ch1", TYPE), new MisParameter("ch2", TYPE));
            int ch1 = db.misParameterDAO().getMisParameter("ch1", TYPE).get(0).getMisParameterId();
            int ch2 = db.misParameterDAO().getMisParameter("ch2", TYPE).get(0).getMisParameterId();
            String time = "2024-05-01 10:00:00";
            // Three rows across two chapters give the expected figures. The type total 0000:00:35
            // comes from the fourth argument of ch1's last row. The per-chapter totals, 0000:00:30
            // then 0000:00:05, come from the third argument of each chapter's latest row. ch1's
            // latest current usage is 0000:00:20.
            db.misUsageDAO().insertAll(new MisUsage(ch1, "0000:00:10", "0000:00:10", "0000:00:10", time));
            db.misUsageDAO().insertAll(new MisUsage(ch2, "0000:00:05", "0000:00:05", "0000:00:15", time));
            db.misUsageDAO().insertAll(new MisUsage(ch1, "0000:00:20", "0000:00:30", "0000:00:35", time));
            assertEquals("0000:00:35", db.misUsageDAO().getTotalUsageByParameterType(TYPE));
            List<MisUsage> perChapter = db.misUsageDAO().getUsageByParameterType(TYPE);
            assertEquals(2, perChapter.size());
            assertEquals("0000:00:30", perChapter.get(0).getTotalParameterUsage());
            assertEquals("0000:00:05", perChapter.get(1).getTotalParameterUsage());
            assertEquals("0000:00:20", db.misUsageDAO().getLastUsage(ch1).get(0).getCurrentUsage());
            return null;
        });
    }

    /** The leaderboard sync sends only the signed-in user's rows. */
    @Test
    public void leaderboardRowsComeBackForTheirUserOnly() throws Exception {
        MisDatabaseUtility db = MisDatabaseUtility.getMISDatabase(context);
        offMain(() -> {
            // Two users get one row each, so filtering on user 7 must drop user 8's row.
            for (int user : new int[] {7, 8}) {
                LeaderBoardActivity activity = new LeaderBoardActivity();
                activity.setActivityKey("quiz" + user);
                activity.setUserSeqId(user);
                db.leaderBoardDAO().insert(activity);
            }
            List<LeaderBoardActivity> mine = db.leaderBoardDAO().getLastActivities(7);
            assertEquals(1, mine.size());
            assertEquals("quiz7", mine.get(0).getActivityKey());
            return null;
        });
    }

    @Test
    public void shippedDatabaseOpensAsItIs() throws Exception {
        String name = context.getString(R.string.database_name);
        File target = context.getDatabasePath(name);
        target.getParentFile().mkdirs();
        // Copies the bundled database asset to the app's database path before the first open.
        try (InputStream asset = context.getAssets().open("databases/" + name)) {
            Files.copy(asset, target.toPath());
        }
        // A row put straight into the copied file shows Room opened that file, without rebuilding it.
        SQLiteDatabase plain = SQLiteDatabase.openDatabase(target.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        plain.execSQL("INSERT INTO master_data (DATA_KEY, DATA_VALUE) VALUES (?, ?)", new Object[] {"k", "v"});
        plain.close();

        MisDatabaseUtility db = MisDatabaseUtility.getMISDatabase(context);
        assertEquals("v", offMain(() -> db.masterDataDAO().getMasterDataByKey("k").get(0).getDataValue()));
    }
}
