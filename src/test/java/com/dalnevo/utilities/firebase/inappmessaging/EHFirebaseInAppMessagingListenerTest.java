/*
 * Checks that a click delivered through FirebaseInAppMessaging reaches MelreTo and loads the
 * action's URL into its WebView, while a click with no campaign and an empty URL loads nothing.
 * Each step idles the main looper before comparing the WebView shadow's last loaded URL, so work
 * posted to the main thread has run first.
 */
package com.dalnevo.utilities.firebase.inappmessaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalnevo.melreto.ui.MelreTo;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.CampaignMetadata;
import com.google.firebase.inappmessaging.model.InAppMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EHFirebaseInAppMessagingListenerTest {

    /**
     * Kept in a field so that destroy() can end the activity after the test.
     */
    private ActivityController<MelreTo> controller;

    /** Destroyed even when the test fails: it holds the local server's port and the click listener. */
    @After
    public void destroy() {
        controller.destroy();
    }

    @Test
    public void clickWithAnActionUrlLoadsItInMelreTosWebView() {
        controller = Robolectric.buildActivity(MelreTo.class).setup();
        MelreTo activity = controller.get();
        // Lets MelreTo's start-up loads finish, so before holds whatever it loaded on start and
        // the first assertion compares only the click's effect.
        shadowOf(Looper.getMainLooper()).idle();
        String before = shadowOf(activity.webView).getLastLoadedUrl();

        // no campaign and no URL: nothing is loaded
        FirebaseInAppMessaging.getInstance().deliverClick(new InAppMessage(null), new Action(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, shadowOf(activity.webView).getLastLoadedUrl());

        // Unlike the first click, this one has both a campaign and a non-empty action URL, and
        // that URL must become the WebView's last load.
        FirebaseInAppMessaging.getInstance().deliverClick(new InAppMessage(new CampaignMetadata("Spelling contest")),
                new Action("http://127.0.0.1:8765/web/contests"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:8765/web/contests", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
