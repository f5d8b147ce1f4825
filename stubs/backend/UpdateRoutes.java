package backend;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stands in for the app's update service (routes of the backend stand-in, see {@link BackendServer}).
 * It offers the component files it holds under the data folder as
 * {@code updates/<componentName>/<componentVersion>} (the file is the component), and, when
 * {@code updates/minimumRequirement} exists, the app version they need (its text; else "0", none).
 * <ul>
 * <li>{@code POST /update/check} (JSON {@code {schoolCode, os}}): for os "android",
 * {@code {"buildUpdateJsonUrl": "<this server>/update/manifest.json"}}; else {@code {}}.</li>
 * <li>{@code GET /update/manifest.json}: the manifest made from the held files:
 * {@code {"minimumRequirement": {"version"}, "components": [{componentName, componentVersion,
 * sizeBytes, mandatory, downloadUrl}]}}, the newest version of each component, none mandatory.</li>
 * <li>{@code GET /update/files/<componentName>/<componentVersion>}: that component file (404 when
 * it is not held).</li>
 * </ul>
 */
final class UpdateRoutes {

    private UpdateRoutes() {
    }

    static void register(BackendServer server) {
        File dir = new File(server.dataDir, "updates");
        server.route("/update/check", (session, params, files) -> {
            String body = files.get("postData");
            JsonObject request = body == null ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            JsonObject answer = new JsonObject();
            if (request.has("os") && "android".equalsIgnoreCase(request.get("os").getAsString())) {
                answer.addProperty("buildUpdateJsonUrl", base(session) + "/update/manifest.json");
            }
            return BackendServer.json(answer.toString());
        });
        server.route("/update/manifest.json", (session, params, files) -> {
            JsonObject minimum = new JsonObject();
            File minimumFile = new File(dir, "minimumRequirement");
            minimum.addProperty("version", minimumFile.isFile()
                    ? new String(Files.readAllBytes(minimumFile.toPath()), StandardCharsets.UTF_8).trim() : "0");
            JsonArray components = new JsonArray();
            File[] held = dir.listFiles(File::isDirectory);
            Map<String, File> byName = new TreeMap<>();
            for (File component : held == null ? new File[0] : held) {
                byName.put(component.getName(), component);
            }
            for (File component : byName.values()) {
                File newest = null;
                File[] versions = component.listFiles(File::isFile);
                for (File version : versions == null ? new File[0] : versions) {
                    if (newest == null || compare(version.getName(), newest.getName()) > 0) {
                        newest = version;
                    }
                }
                if (newest != null) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("componentName", component.getName());
                    entry.addProperty("componentVersion", newest.getName());
                    entry.addProperty("sizeBytes", newest.length());
                    entry.addProperty("mandatory", false);
                    entry.addProperty("downloadUrl", base(session) + "/update/files/" + component.getName() + "/" + newest.getName());
                    components.add(entry);
                }
            }
            JsonObject manifest = new JsonObject();
            manifest.add("minimumRequirement", minimum);
            manifest.add("components", components);
            return BackendServer.json(manifest.toString());
        });
        server.route("/update/files/", (session, params, files) -> {
            String[] path = session.getUri().substring("/update/files/".length()).split("/");
            File file = path.length == 2 ? new File(new File(dir, path[0]), path[1]) : null;
            if (file == null || path[0].startsWith(".") || path[1].startsWith(".") || !file.isFile()) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND,
                        NanoHTTPD.MIME_PLAINTEXT, "No such component");
            }
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                    "application/octet-stream", new FileInputStream(file), file.length());
        });
    }

    private static String base(NanoHTTPD.IHTTPSession session) {
        return "http://" + session.getHeaders().get("host");
    }

    /** Compares dotted versions part by part as numbers (a missing part counts as 0). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static long number(String part) {
        try {
            return Long.parseLong(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
