/*
 * Starts MelreTo against a local backend and checks when the messaging token is uploaded. Each
 * start runs the main looper and waits for the serial AsyncTask queue, then reads what the backend
 * recorded, one JSON object per line. A token is uploaded only once a user or school code is known
 * and the network is up. A change of token after an earlier upload is sent again, and repeated
 * connectivity broadcasts do not send it twice.
 */
package com.dalnevo.utilities.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import backend.BackendRule;

import com.dalnevo.melreto.ui.MelreTo;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EHFirebaseTokenSyncTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();
    private ActivityController<MelreTo> controller;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The preferences MelreTo keeps its token, upload flag, user id and school code in.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("MelreToPrefs", Context.MODE_PRIVATE);

    @Before
    public void noRegistrationsYet() {
        // Each test starts from a backend that has recorded no registrations.
        new File(backend.dataDir, "firebase_tokens.jsonl").delete();
    }

    /** Destroyed even when the test fails: it holds the local server's port and the click listener. */
    @After
    public void destroy() {
        if (controller != null) {
            // Destroying is enough to stop the server and unregister the network receiver.
            controller.destroy();
        }
    }

    private MelreTo start() throws Exception {
        // The earlier activity is released first because only one may hold the server port.
        destroy();
        controller = Robolectric.buildActivity(MelreTo.class).setup();
        settle();
        return controller.get();
    }

    /** Lets the main looper and the AsyncTasks it starts run to the end. */
    private static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // SERIAL_EXECUTOR runs tasks in order, so once this empty marker completes, every task
        // queued before it has finished; 20 s bounds the wait.
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(20, TimeUnit.SECONDS);
        // Idling again delivers results that finished tasks posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> registrations() throws Exception {
        File file = new File(backend.dataDir, "firebase_tokens.jsonl");
        return file.exists() ? Files.readAllLines(file.toPath()) : Collections.<String>emptyList();
    }

    @Test
    public void newTokenAfterAnEarlierUploadIsSentOnceWhenAUserIsKnown() throws Exception {
        // no user and no school code: the bare "USER" code sends nothing
        start();
        // The first start saves the current token and subscribes to the general topic even though
        // nothing is uploaded.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, prefs.getString("firebaseRegistrationToken", ""));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("RTMStudentGeneral"));
        assertTrue(registrations().isEmpty());

        // as an earlier run leaves them: a user, and another token already uploaded
        prefs.edit().putString("KEY_USER_SEQ_ID", "42").putString("firebaseRegistrationToken", "older-token")
                .putString("firebaseRegistrationTokenUploaded", "true").commit();
        // The saved token differs from the current one, so the earlier upload flag does not stop a
        // new upload.
        start();
        List<String> sent = registrations();
        assertEquals(1, sent.size());
        JSONObject registration = new JSONObject(sent.get(0));
        assertEquals(token, registration.getString("firebaseToken"));
        // The school code sent is "USER" followed by the user id, giving USER42 for id 42.
        assertEquals("USER42", registration.getString("schoolCode"));
        assertEquals("com.dalnevo.melreto", registration.getString("appUserAgent"));
        assertEquals("true", prefs.getString("firebaseRegistrationTokenUploaded", ""));
    }

    @Test
    public void tokenIsSentOnceWhenTheNetworkComesBack() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline start.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        prefs.edit().putString("schoolCode", "SCH042").commit();
        start();
        // Offline, nothing is sent even though a school code is set.
        assertTrue(registrations().isEmpty());

        // the connectivity change reaches the receiver MelreTo registered, through the host
        shadowOf(manager).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        List<String> sent = registrations();
        assertEquals(1, sent.size());
        assertEquals("SCH042", new JSONObject(sent.get(0)).getString("schoolCode"));

        // A second connectivity broadcast must not upload again, leaving one registration.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals(1, registrations().size());
    }
}
