/*
 * Each test resets the database and starts a BackendServer on a new temporary folder and a MelreTo
 * activity. It inserts rows through the activity's bridge, runs ActivitySyncTask directly, and
 * compares what the server stored under mis/- with the md5 keys that MisSyncManager computes.
 * Every database and sync call goes through onBridgeThread. Teardown cancels any sync Timer still
 * queued, stops the server, destroys the activity and resets the database again.
 */
package melreto.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.jsbridge.MelreToJsBridge;

import backend.BackendServer;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.database.FreshDatabase;
import com.dalnevo.melreto.database.MisDatabaseUtility;
import com.dalnevo.melreto.database.entities.RTMMisSyncEvent;
import com.dalnevo.melreto.ui.MelreTo;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mis.sync.MisSyncManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The usage sync: rows the page records through the bridge go, by ActivitySyncTask and
 * MisSyncManager, to the backend stand-in (handshake, then the upload of the batch file).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySyncTaskTest {

    private File backendDir;
    private BackendServer backend;
    private ActivityController<MelreTo> controller;
    private MelreTo activity;
    private MelreToJsBridge bridge;

    @Before
    public void start() throws Exception {
        FreshDatabase.reset();
        backendDir = Files.createTempDirectory("backend").toFile();
        // Later tests start new servers on this same backendDir, so a restarted server still has
        // the rows it received before.
        backend = new BackendServer(8765, backendDir);
        backend.start();
        // activeInstances is static, so it is set to zero before each build instead of relying on
        // what earlier tests left.
        MelreTo.activeInstances = 0;
        controller = Robolectric.buildActivity(MelreTo.class).setup();
        activity = controller.get();
        bridge = activity.jsInterface;
    }

    @After
    public void stop() throws Exception {
        cancelScheduledSyncs();
        backend.stop();
        controller.pause().stop().destroy();
        FreshDatabase.reset();
    }

    @Test
    public void launchMelreToSchedulesTheSyncThatUploadsTheRows() throws Exception {
        addRows(3);
        onBridgeThread(() -> { bridge.launchMelreTo(); return null; });

        List<TimerTask> tasks = scheduledSyncTasks();
        assertEquals(1, tasks.size());
        TimerTask task = tasks.get(0);
        // The repeat period is the MIS_ACTIVITY_TIMER_PERIOD resource.
        assertEquals(Long.parseLong(activity.getString(R.string.MIS_ACTIVITY_TIMER_PERIOD)), timerField(task, "period"));
        long delay = timerField(task, "nextExecutionTime") - System.currentTimeMillis();
        // The first run is due about a minute after scheduling: for example, 59 800 ms left when
        // checked passes, and the 10 s margin allows for the time the test itself took.
        assertTrue(delay > 50000 && delay <= 60000);
        // Cancelling first keeps the Timer thread from also running this task, which is then run
        // once here on a worker thread.
        task.cancel(); // run now instead of in a minute
        onBridgeThread(() -> { task.run(); return null; });

        List<String> rows = rowKeys();
        assertEquals(rows, received());
        assertTrue(new File(activity.getFilesDir(), "MisSync/-.obj").exists());
        RTMMisSyncEvent event = lastEvent();
        assertTrue(event.getSynced());
        // The event records the md5 of the third and last row sent.
        assertEquals(rows.get(2), event.getMd5String());
    }

    /** Each later upload starts at the row the handshake names and holds only the rows after it. */
    @Test
    public void laterSyncsSendOnlyTheNewRows() throws Exception {
        // Worked through: upload 1 has rows 0 and 1, upload 2 has rows 1 to 3 (subList(1, 4)), the
        // third sync finds nothing new, and upload 3 has rows 3 and 4, so no upload-4 exists.
        addRows(2);
        sync();
        addRows(2);
        sync();
        sync(); // nothing new: no upload
        addRows(1);
        sync();

        List<String> rows = rowKeys();
        assertEquals(rows, received());
        assertEquals(rows.subList(1, 4), upload(2));
        assertEquals(rows.subList(3, 5), upload(3));
        assertFalse(new File(deviceDir(), "upload-4.obj").exists());
        assertTrue(lastEvent().getSynced());
    }

    /**
     * A failed handshake changes nothing, and a failed upload loses nothing: the next run sends
     * every row the backend lacks.
     */
    @Test
    public void unreachableBackendLeavesTheRowsForTheNextRun() throws Exception {
        addRows(2);
        sync();
        addRows(2);
        // With the server down the handshake fails; the unchanged event id shows no event was
        // added.
        backend.stop();
        RTMMisSyncEvent before = lastEvent();
        sync();
        assertEquals(before.getSyncEventId(), lastEvent().getSyncEventId());

        backend = new BackendServer(8765, backendDir);
        backend.start();
        sync();
        assertEquals(rowKeys(), received());
        assertTrue(lastEvent().getSynced());

        addRows(2);
        // Every upload now answers 500 while the handshake still works, so the run ends with an
        // event that is not synced.
        backend.route("/mis/uploadFile", (session, params, files) -> NanoHTTPD.newFixedLengthResponse(
                NanoHTTPD.Response.Status.INTERNAL_ERROR, "text/plain", "down"));
        sync();
        assertFalse(lastEvent().getSynced());
        backend.stop();
        // A new server has no overriding route, so uploads succeed again on the same folder.
        backend = new BackendServer(8765, backendDir);
        backend.start();
        sync();
        assertEquals(rowKeys(), received());
        assertTrue(lastEvent().getSynced());
    }

    /** With no sync event of its own, the app sends from the backend's last row on (counted right). */
    @Test
    public void backendThatHasRowsButNoLocalEventGetsTheRest() throws Exception {
        addRows(2);
        sync();
        onBridgeThread(() -> {
            // Removes every sync event by raw SQL, so the next run has no local record of what was
            // sent.
            MisDatabaseUtility.getMISDatabase(activity).getOpenHelper().getWritableDatabase()
                    .execSQL("DELETE FROM rtm_mis_sync_event");
            return null;
        });
        addRows(2);
        sync();

        List<String> rows = rowKeys();
        assertEquals(rows, received());
        // The upload still starts at row 1, the last row the backend holds, exactly as it would
        // with the event in place.
        assertEquals(rows.subList(1, 4), upload(2));
        assertTrue(lastEvent().getSynced());
    }

    /**
     * A batch file that can't be written is not sent and leaves no event; until a batch is synced,
     * each run starts again from a seed event, so the next run sends every row.
     */
    @Test
    public void unwritableBatchFileIsNotSentAndTheNextRunSendsEveryRow() throws Exception {
        addRows(2);
        File batch = new File(activity.getFilesDir(), "MisSync/-.obj");
        // A directory at the batch file's path makes writing the file fail.
        assertTrue(batch.mkdirs()); // a folder where the file goes
        sync();
        assertEquals("NEW", lastEvent().getStatus());
        // The last event is a NEW one with record id -1, and no rows.txt exists, so nothing
        // reached the server.
        assertEquals(Integer.valueOf(-1), lastEvent().getRecordId());
        assertFalse(new File(deviceDir(), "rows.txt").exists());

        assertTrue(batch.delete());
        addRows(1);
        sync();
        // After the directory is gone, all three rows, including the two never sent, arrive in one
        // run.
        assertEquals(rowKeys(), received());
        assertTrue(lastEvent().getSynced());
        assertEquals("NEW", lastEvent().getStatus());
    }

    private void addRows(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            String json = "{\"activityKey\":\"READ_PAGE\",\"ehBookFileName\":\"science.eh\",\"pageNo\":" + i + "}";
            // Each insert must answer the bridge's success JSON; the call runs off the main thread
            // like the page's own calls.
            assertEquals("{\"result\":\"Success\"}", onBridgeThread(() -> bridge.insertUserActivity(json)));
        }
    }

    private void sync() throws Exception {
        onBridgeThread(() -> { new ActivitySyncTask(activity).run(); return null; });
    }

    /** The md5 keys of all rows, in id order, as the sync computes them. */
    @SuppressWarnings("unchecked")
    private List<String> rowKeys() throws Exception {
        return onBridgeThread(() -> new ArrayList<String>(new MisSyncManager(activity).getActivitiesByMd5(0L, false).keySet()));
    }

    private RTMMisSyncEvent lastEvent() throws Exception {
        return onBridgeThread(() -> MisDatabaseUtility.getMISDatabase(activity).rtmMisSyncEventDAO().getLastMisData().get(0));
    }

    private File deviceDir() {
        return new File(backendDir, "mis/-"); // empty productKey and serialString
    }

    /** The md5 keys of every row the stand-in has kept, in the order received. */
    private List<String> received() throws Exception {
        List<String> keys = new ArrayList<>();
        for (String line : Files.readAllLines(new File(deviceDir(), "rows.txt").toPath())) {
            // Each stored line starts with the row's md5 key, followed by a space.
            keys.add(line.split(" ")[0]);
        }
        return keys;
    }

    /** The md5 keys in the stand-in's n-th accepted upload. */
    private List<String> upload(int n) throws Exception {
        // Upload files are numbered from 1 in acceptance order and hold a serialized Map keyed by
        // md5.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(deviceDir(), "upload-" + n + ".obj")))) {
            return new ArrayList<>(((Map<String, ?>) in.readObject()).keySet());
        }
    }

    /** Room refuses the main thread; the page's bridge calls and the Timer run on other threads. */
    private static <T> T onBridgeThread(Callable<T> work) throws Exception {
        // A fresh single-thread executor is used per call and shut down afterwards; get waits for
        // the result and rethrows a failure wrapped in ExecutionException.
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            return worker.submit(work).get();
        } finally {
            worker.shutdown();
        }
    }

    /** launchMelreTo keeps its Timer local: find this activity's task in the Timer threads' queues. */
    private List<TimerTask> scheduledSyncTasks() throws Exception {
        List<TimerTask> found = new ArrayList<>();
        for (Object task : timerTasks()) {
            // Compared by identity with this test's activity, so tasks scheduled for other
            // activities are not counted.
            if (task instanceof ActivitySyncTask && ((ActivitySyncTask) task).melreTo == activity) {
                found.add((TimerTask) task);
            }
        }
        return found;
    }

    /**
     * The sync timer launchMelreTo starts outlives its activity and would run a minute later, in
     * whatever test is then running: tests that call launchMelreTo cancel it when done.
     */
    public static void cancelScheduledSyncs() throws Exception {
        // The queue array has unused null slots, hence the null check below.
        for (Object task : timerTasks()) {
            // by name: a task made in another Robolectric sandbox is of another class loader's class
            if (task != null && task.getClass().getName().equals(ActivitySyncTask.class.getName())) {
                ((TimerTask) task).cancel();
            }
        }
    }

    /** Every task waiting in a Timer thread's queue. */
    private static List<Object> timerTasks() throws Exception {
        List<Object> tasks = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // TimerThread is not public in java.util, so it is matched by class name; its queue
            // field holds an object whose own queue field is the task array.
            if (thread.getClass().getName().equals("java.util.TimerThread")) {
                Object queue = jdkField(thread, "queue");
                // Timer itself locks this queue object, so holding the lock keeps the array from
                // changing while it is copied.
                synchronized (queue) {
                    tasks.addAll(Arrays.asList((Object[]) jdkField(queue, "queue")));
                }
            }
        }
        return tasks;
    }

    private static long timerField(TimerTask task, String name) throws Exception {
        // The fields are looked up on TimerTask.class because the task is an ActivitySyncTask
        // subclass and getDeclaredField does not search superclasses.
        return (long) jdkField(task, TimerTask.class, name);
    }

    /** java.util's private fields (opened to the tests by surefire's argLine). */
    private static Object jdkField(Object owner, String name) throws Exception {
        return jdkField(owner, owner.getClass(), name);
    }

    private static Object jdkField(Object owner, Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, which is why callers
        // pass the declaring class.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
