/*
 * Tests how pushes become notifications: RemoteMessages go to FirebaseMessagingService.deliver
 * with the application context, and the notifications held by Robolectric's NotificationManager
 * shadow are then checked. A class-level BackendRule serves the image that one push names, and
 * servePicture writes that image into the rule's data folder once before any test. deliver()
 * drains the main looper, then the image downloads and the results they post back, so that
 * notifications shown after a download are counted too.
 */
package com.dalnevo.utilities.firebase.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import backend.BackendRule;

import com.dalnevo.melreto.ui.MelreTo;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EHFirebaseMessagingServiceTest {

    private static final String IMAGE_URL = "http://127.0.0.1:8765/web/content/contest.png";
    @ClassRule
    public static final BackendRule backend = new BackendRule();

    @BeforeClass
    public static void servePicture() throws Exception {
        // the picture a push names, among the backend's content files
        new File(backend.dataDir, "content").mkdirs();
        ImageIO.write(new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB), "png", new File(backend.dataDir, "content/contest.png"));
    }

    /**
     * Delivers every message first and only then waits, so the returned list holds all the
     * notifications they produced.
     */
    private static List<Notification> deliver(RemoteMessage... messages) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (RemoteMessage message : messages) {
            FirebaseMessagingService.deliver(context, message);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // image downloads run as AsyncTasks: wait for them, then for their onPostExecute
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(20, TimeUnit.SECONDS);
        // A second idle runs the onPostExecute work the finished downloads posted to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Takes the last saved intent, which is the activity a tap opens when the PendingIntent
     * carries several; a single intent is both first and last.
     */
    private static Intent tapIntent(Notification notification) {
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    @Test
    public void twoMessagesShowTwoNotificationsThatOpenMelreToAtTheirUrls() throws Exception {
        List<Notification> shown = deliver(
                new RemoteMessage.Builder("RTMStudentGeneral")
                        .setNotification("Homework", "A new worksheet is set")
                        .addData("goToURL", "http://127.0.0.1:8765/web/homework").build(),
                new RemoteMessage.Builder("RTMStudentGeneral")
                        .addData("title", "Contest").addData("body", "The spelling contest is open")
                        .addData("imageURL", IMAGE_URL).addData("notificationPriority", "high")
                        .addData("goToURL", "http://127.0.0.1:8765/web/contests").build());

        // Notifications are keyed by title below rather than taken by position, so the manager's
        // order does not matter.
        assertEquals(2, shown.size());
        Map<String, Notification> byTitle = new HashMap<>();
        for (Notification n : shown) {
            byTitle.put(n.extras.getString(Notification.EXTRA_TITLE), n);
            // Both messages, one with a notification payload and one data-only, land on the same
            // channel and open MelreTo.
            assertEquals("melreto_general", n.getChannelId());
            assertEquals(MelreTo.class.getName(), tapIntent(n).getComponent().getClassName());
        }
        Notification homework = byTitle.get("Homework");
        assertEquals("A new worksheet is set", homework.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("http://127.0.0.1:8765/web/homework", tapIntent(homework).getStringExtra("goToURL"));
        // The message without an image gets the big-text style, while the one with imageURL gets
        // the big-picture style once its download succeeds.
        assertEquals("android.app.Notification$BigTextStyle", homework.extras.getString(Notification.EXTRA_TEMPLATE));

        Notification contest = byTitle.get("Contest");
        assertEquals("The spelling contest is open", contest.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("http://127.0.0.1:8765/web/contests", tapIntent(contest).getStringExtra("goToURL"));
        assertEquals("android.app.Notification$BigPictureStyle", contest.extras.getString(Notification.EXTRA_TEMPLATE));
        // A notificationPriority of "high" in the data becomes PRIORITY_HIGH on the notification.
        assertEquals(Notification.PRIORITY_HIGH, contest.priority);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Delivery has also created the channel on the manager.
        assertNotNull(manager.getNotificationChannel("melreto_general"));
    }

    @Test
    public void bareMessageFallsBackToAppNameAndOneWithAMissingImageShowsNothing() throws Exception {
        List<Notification> shown = deliver(
                new RemoteMessage.Builder("RTMStudentGeneral").build(),
                new RemoteMessage.Builder("RTMStudentGeneral")
                        .addData("title", "Lost").addData("imageURL", "http://127.0.0.1:8765/img/missing.png").build());

        // Only one notification appears: the second message names an image the backend does not
        // have, and that message shows nothing at all.
        assertEquals(1, shown.size());
        // With no title or body, both the title and the text fall back to the app's name.
        assertEquals("MelreTo", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("MelreTo", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Without goToURL, the notification gets no tap intent.
        assertNull(shown.get(0).contentIntent);
    }
}
