/*
 * JUnit class rule that starts a BackendServer on its default port before a test class and stops
 * it afterwards. Each class gets a fresh temporary data folder, which the tests fill with files.
 * start and stop are public and can also be called by tests directly.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;

/** The backend stand-in on its port for a test class, with a data folder of its own. */
public class BackendRule extends ExternalResource {

    public File dataDir;
    private BackendServer server;

    @Override
    protected void before() throws IOException {
        dataDir = Files.createTempDirectory("backend").toFile();
        server = new BackendServer(BackendServer.DEFAULT_PORT, dataDir);
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void start() throws IOException {
        server.start();
    }

    public void stop() {
        server.stop();
    }
}
