package com.dalnevo.utilities.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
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
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EHFirebaseTokenSyncTest {

    @ClassRule
    public static final BackendRule backend = new BackendRule();
    private ActivityController<MelreTo> controller;

    /** Destroyed even when the test fails: it holds the local server's port and the click listener. */
    @After
    public void destroy() {
        controller.destroy();
    }

    /** Lets the main looper and the AsyncTasks it starts run to the end. */
    private static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> registrations() throws Exception {
        File file = new File(backend.dataDir, "firebase_tokens.jsonl");
        return file.exists() ? Files.readAllLines(file.toPath()) : Collections.<String>emptyList();
    }

    @Test
    public void tokenIsStoredSubscribedAndRegisteredOnceWhenASchoolCodeIsKnown() throws Exception {
        controller = Robolectric.buildActivity(MelreTo.class).setup();
        MelreTo activity = controller.get();
        settle();

        String token = FirebaseMessaging.getInstance().getToken().getResult();
        SharedPreferences prefs = activity.getSharedPreferences("MelreToPrefs", Context.MODE_PRIVATE);
        assertEquals(token, prefs.getString("firebaseRegistrationToken", ""));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("RTMStudentGeneral"));
        // no school code and no launch count: the bare "USER" code sends nothing
        assertTrue(registrations().isEmpty());
        assertFalse(prefs.contains("firebaseRegistrationTokenUploaded"));

        prefs.edit().putString("schoolCode", "SCH042").commit();
        // two connectivity changes reach the receiver MelreTo registered, with MelreTo as its
        // context as on a device (Robolectric's own dispatch hands it a ContextImpl)
        activity.connectivityReceiver.onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        activity.connectivityReceiver.onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();

        List<String> sent = registrations();
        assertEquals(1, sent.size());
        JSONObject registration = new JSONObject(sent.get(0));
        assertEquals(token, registration.getString("firebaseToken"));
        assertEquals("SCH042", registration.getString("schoolCode"));
        assertEquals("com.dalnevo.melreto", registration.getString("appUserAgent"));
        assertEquals("true", prefs.getString("firebaseRegistrationTokenUploaded", ""));
    }
}
