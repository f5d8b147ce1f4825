package backend;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the app's backend (not the real service): a small HTTP server on loopback that
 * answers the calls the app makes, from what it is sent and what it keeps under its data folder.
 * Each group of calls registers its routes from its own class ({@link WebRoutes}, {@link ApiRoutes},
 * {@link TokenRoutes}, {@link LicenceRoutes}, {@link UpdateRoutes}, {@link MisRoutes}).
 *
 * Run: {@code java backend.BackendServer [port] [dataDir]} (default 8765 and ./backend-data).
 */
public class BackendServer extends NanoHTTPD {

    public static final int DEFAULT_PORT = 8765;

    /** One call: the request, its parameters and its body ("postData" holds a raw body). */
    public interface Route {
        Response serve(IHTTPSession session, Map<String, String> params, Map<String, String> files) throws Exception;
    }

    public final File dataDir;
    private final Map<String, Route> routes = new LinkedHashMap<>();

    public BackendServer(int port, File dataDir) {
        super("127.0.0.1", port);
        this.dataDir = dataDir;
        dataDir.mkdirs();
        WebRoutes.register(this);
        ApiRoutes.register(this);
        TokenRoutes.register(this);
        LicenceRoutes.register(this);
        UpdateRoutes.register(this);
        MisRoutes.register(this);
    }

    /** Routes are matched by path prefix, the longest first. */
    public void route(String pathPrefix, Route route) {
        routes.put(pathPrefix, route);
    }

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        try {
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(files);
            }
            String best = null;
            for (String prefix : routes.keySet()) {
                if (session.getUri().startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                    best = prefix;
                }
            }
            if (best == null) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
            }
            Map<String, String> params = new HashMap<>(session.getParms());
            return routes.get(best).serve(session, params, files);
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    public static Response json(String body) {
        return newFixedLengthResponse(Response.Status.OK, "application/json", body);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : "backend-data");
        BackendServer server = new BackendServer(port, data);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/ (data in " + data.getAbsolutePath() + ")");
    }
}
