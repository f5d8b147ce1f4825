package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import fi.iki.elonen.NanoHTTPD;

/**
 * Routes of the backend stand-in (see {@link BackendServer}): the push token registration.
 * {@code POST /api/firebaseToken} takes the app's JSON (appUserAgent, firebaseToken,
 * registrationType, schoolCode, serialString), appends it as one line to
 * {@code firebase_tokens.jsonl} under the data folder and answers {@code {"successMsg": ...}}.
 */
final class TokenRoutes {

    static final String REGISTRATIONS_FILE = "firebase_tokens.jsonl";

    private TokenRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/api/firebaseToken", (session, params, files) -> {
            String body = files.get("postData");
            JsonObject registration = body == null ? null : JsonParser.parseString(body).getAsJsonObject();
            if (registration == null || !registration.has("firebaseToken") || registration.get("firebaseToken").getAsString().isEmpty()) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, "application/json", "{\"errorMsg\":\"firebaseToken missing\"}");
            }
            synchronized (TokenRoutes.class) {
                try (Writer out = new FileWriter(new File(server.dataDir, REGISTRATIONS_FILE), StandardCharsets.UTF_8, true)) {
                    out.write(registration.toString() + "\n");
                }
            }
            return BackendServer.json("{\"successMsg\":\"Token registered\"}");
        });
    }
}
