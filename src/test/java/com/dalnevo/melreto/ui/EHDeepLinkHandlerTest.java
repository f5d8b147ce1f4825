/*
 * Checks that an outside browsable link reaches the reading screen. The link is first resolved
 * through the package manager to EHDeepLinkHandler, which must pass the same Uri on to MelreTo and
 * finish. The forwarded intent then starts MelreTo, whose web view must load that exact link.
 */
package com.dalnevo.melreto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EHDeepLinkHandlerTest {

    @Test
    public void linkHandedOnToMelreTo() {
        // A saved user is needed here, because without one MelreTo opens the login page instead of
        // the link.
        MelreToTest.saveUserDetails(true);
        Context app = RuntimeEnvironment.getApplication();
        Uri link = Uri.parse("https://reader.example/studentedition/contests/7");
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the intent exercises the manifest's filter, so a change to the host, path or
        // categories shows up here.
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(EHDeepLinkHandler.class.getName(), handler.activityInfo.name);

        EHDeepLinkHandler trampoline = Robolectric.buildActivity(EHDeepLinkHandler.class, view).setup().get();
        Intent next = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(MelreTo.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
        assertTrue(trampoline.isFinishing());

        ActivityController<MelreTo> c = Robolectric.buildActivity(MelreTo.class, next).setup();
        try {
            assertEquals(link.toString(), shadowOf(c.get().webView).getLastLoadedUrl());
        } finally {
            // Destroyed in finally so a failed assertion still releases the local server's port
            // for later tests.
            c.pause().stop().destroy();
        }
    }
}
