package com.dalnevo.melreto.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The app started as the launcher starts it: splash, then MelreTo with its page and server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherBringsUpMelreTo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        Intent next = MelreToTest.await(() -> shadowOf(splash).getNextStartedActivity());

        ActivityController<MelreTo> c = Robolectric.buildActivity(MelreTo.class, next).setup();
        try {
            assertEquals(MelreToTest.LOGIN, shadowOf(c.get().webView).getLastLoadedUrl());
            HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:8181/melreto").openConnection();
            assertEquals(200, page.getResponseCode());
            try (InputStream served = page.getInputStream(); InputStream asset = app.getAssets().open("select_book_msg.html")) {
                assertEquals(IOUtils.toString(asset, UTF_8), IOUtils.toString(served, UTF_8));
            }
        } finally {
            c.pause().stop().destroy();
        }
    }
}
