/*
 * Runs the app from a plain main method: a BackendServer on a fresh temporary folder is started
 * first, then StartRun goes through JUnitCore inside Robolectric. The server is stopped in a
 * finally block even if the run throws, then each failure's trace is printed and the exit status
 * gives the result.
 */
package launcher;

import backend.BackendServer;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.nio.file.Files;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app in Robolectric, its host: the backend stand-in first (MelreTo's start syncs the
 * push token with it), then {@link StartRun}, which launches SplashScreen as the launcher does.
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) throws Exception {
        File data = Files.createTempDirectory("melreto-backend").toFile();
        BackendServer backend = new BackendServer(BackendServer.DEFAULT_PORT, data);
        // The second argument makes the server's threads daemon threads, so they do not hold the
        // JVM open.
        backend.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.out.println("Backend stand-in on http://127.0.0.1:" + BackendServer.DEFAULT_PORT + "/");
        Result result;
        try {
            result = new JUnitCore().run(StartRun.class);
        } finally {
            backend.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status 0 only when every test in StartRun passed, else 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
