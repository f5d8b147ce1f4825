/*
 * Follows the start path in one test, with no assertions and only printed reports. It builds
 * SplashScreen with the package's launch intent and advances time until the splash opens another
 * activity, failing only if nothing opens. It then builds MelreTo with that intent and prints its
 * state, the WebView's last loaded URL and the answer of the local server at /melreto.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.ui.MelreTo;
import com.dalnevo.melreto.ui.SplashScreen;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start itself, run by {@link Start} inside Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity from the manifest, so the test starts whichever activity
        // the app declares there.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Launching " + launcher.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();

        // The database copy runs on a background thread; the splash delay then passes.
        Intent next = null;
        // Each pass sleeps 50 ms of real time for the background copy, then advances the paused
        // main looper by 100 ms so that posted delays elapse; at most 100 passes, about 5 s real
        // and 10 s simulated.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("the splash screen opened nothing");
        }
        System.out.println("Splash finished: " + splash.isFinishing() + ", opened " + next.getComponent().getClassName());

        ActivityController<MelreTo> main = Robolectric.buildActivity(MelreTo.class, next).setup();
        try {
            MelreTo melreTo = main.get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("MelreTo is " + (melreTo.isFinishing() ? "finishing" : "up"));
            System.out.println("WebView loaded: " + shadowOf(melreTo.webView).getLastLoadedUrl());
            // The port comes from the app's own string resource, so this reaches the same server
            // the app starts.
            String url = "http://127.0.0.1:" + app.getString(R.string.port) + "/melreto";
            HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
            // HttpURLConnection.getInputStream throws for status codes of 400 and up, so those
            // responses are read from the error stream instead.
            try (InputStream body = page.getResponseCode() < 400 ? page.getInputStream() : page.getErrorStream()) {
                System.out.println("Local server " + url + " answers " + page.getResponseCode() + " "
                        + page.getContentType() + ":");
                System.out.println(IOUtils.toString(body, StandardCharsets.UTF_8));
            }
        } finally {
            // Runs the rest of the lifecycle even if a report step throws, so the activity is
            // always torn down.
            main.pause().stop().destroy();
        }
    }
}
