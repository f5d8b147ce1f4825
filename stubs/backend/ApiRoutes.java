package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import fi.iki.elonen.NanoHTTPD.Response;

/**
 * Stand-in for the app backend's lesson, notification and leaderboard calls (the JS bridge's
 * EH_LESSONSBYCHAPTERNAME, EH_LAST_UNSEEN_NOTIFICATION, EH_NOTIFICATION_STATUS and
 * EH_SYNC_LEADERBOARD). Each call posts a JSON object and gets a JSON object back, answered from
 * what it is sent and what is kept under the server's data folder:
 * <ul>
 * <li>{@code lessons/<chapterName>.json}: the JSON array of lessons of that chapter;</li>
 * <li>{@code notifications.json}: a JSON array of notifications, each with {@code notificationId},
 * {@code notificationBy} and optionally {@code userSeqId} (for one user only);</li>
 * <li>{@code notifications-seen/<userSeqId>.json}: what that user has seen ("by:id" strings);</li>
 * <li>{@code leaderboard/<userSeqId>.json}: the activities received for that user. Each counts
 * its {@code activityMap.points}, else its {@code activityMap.timeSpend} (minutes), else 1, and
 * the score is their sum.</li>
 * </ul>
 */
final class ApiRoutes {

    private static final Object LOCK = new Object();

    private ApiRoutes() {
    }

    static void register(BackendServer server) {
        File dir = server.dataDir;
        server.route("/api/lessonsByChapterName", (session, params, files) -> lessons(dir, body(params, files)));
        server.route("/api/lastUnseenNotification", (session, params, files) -> lastUnseen(dir, body(params, files)));
        server.route("/api/notificationStatus", (session, params, files) -> seen(dir, body(params, files)));
        server.route("/api/syncLeaderboard", (session, params, files) -> leaderboard(dir, body(params, files)));
    }

    /** {chapterName} -> {successMsg: {lessonDetailsForBook: [...]}}, the array empty for an unknown chapter. */
    private static Response lessons(File dir, JsonObject in) throws IOException {
        String chapter = text(in, "chapterName");
        if (chapter.isEmpty()) {
            return error("chapterName is required.");
        }
        File file = new File(new File(dir, "lessons"), chapter + ".json");
        JsonArray lessons = inside(new File(dir, "lessons"), file) ? readArray(file) : new JsonArray();
        JsonObject success = new JsonObject();
        success.addProperty("chapterName", chapter);
        success.add("lessonDetailsForBook", lessons);
        JsonObject out = new JsonObject();
        out.add("successMsg", success);
        return BackendServer.json(out.toString());
    }

    /** {userSeqId} -> {successMsg: notification}, the newest one for this user not yet seen. */
    private static Response lastUnseen(File dir, JsonObject in) throws IOException {
        String user = text(in, "userSeqId");
        if (!user.matches("\\d+")) {
            return error("userSeqId is required.");
        }
        synchronized (LOCK) {
            JsonArray seen = readArray(seenFile(dir, user));
            JsonObject last = null;
            for (JsonElement e : readArray(new File(dir, "notifications.json"))) {
                JsonObject n = e.getAsJsonObject();
                String forUser = text(n, "userSeqId");
                if ((forUser.isEmpty() || forUser.equals(user)) && !seen.contains(new JsonPrimitive(text(n, "notificationBy") + ":" + text(n, "notificationId")))) {
                    if (last == null || n.get("notificationId").getAsLong() > last.get("notificationId").getAsLong()) {
                        last = n;
                    }
                }
            }
            if (last == null) {
                return error("No unseen notification.");
            }
            JsonObject out = new JsonObject();
            out.add("successMsg", last);
            return BackendServer.json(out.toString());
        }
    }

    /** {userSeqId, notificationBy, notificationId} -> records it seen for that user. */
    private static Response seen(File dir, JsonObject in) throws IOException {
        String user = text(in, "userSeqId");
        String by = text(in, "notificationBy");
        String id = text(in, "notificationId");
        if (!user.matches("\\d+") || by.isEmpty() || id.isEmpty()) {
            return error("userSeqId, notificationBy and notificationId are required.");
        }
        synchronized (LOCK) {
            boolean known = false;
            for (JsonElement e : readArray(new File(dir, "notifications.json"))) {
                JsonObject n = e.getAsJsonObject();
                known |= by.equals(text(n, "notificationBy")) && id.equals(text(n, "notificationId"));
            }
            if (!known) {
                return error("Notification not found.");
            }
            File file = seenFile(dir, user);
            JsonArray seen = readArray(file);
            if (!seen.contains(new JsonPrimitive(by + ":" + id))) {
                seen.add(by + ":" + id);
                write(file, seen);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("successMsg", "Notification status updated.");
        return BackendServer.json(out.toString());
    }

    /** {userSeqId, activities: [...]} -> keeps them and answers {score: the sum over all kept}. */
    private static Response leaderboard(File dir, JsonObject in) throws IOException {
        String user = text(in, "userSeqId");
        if (!user.matches("\\d+") || !in.has("activities") || !in.get("activities").isJsonArray()) {
            return error("userSeqId and activities are required.");
        }
        synchronized (LOCK) {
            File file = new File(new File(dir, "leaderboard"), user + ".json");
            JsonArray kept = readArray(file);
            kept.addAll(in.getAsJsonArray("activities"));
            write(file, kept);
            long score = 0;
            for (JsonElement e : kept) {
                JsonElement map = e.getAsJsonObject().get("activityMap");
                JsonObject m = map != null && map.isJsonObject() ? map.getAsJsonObject() : new JsonObject();
                score += m.has("points") ? m.get("points").getAsLong()
                        : m.has("timeSpend") ? m.get("timeSpend").getAsLong() : 1;
            }
            JsonObject out = new JsonObject();
            out.addProperty("score", score);
            out.addProperty("activities", kept.size());
            return BackendServer.json(out.toString());
        }
    }

    /** The posted JSON: a raw body, or else the form fields. */
    private static JsonObject body(Map<String, String> params, Map<String, String> files) {
        String raw = files.get("postData");
        if (raw != null && !raw.trim().isEmpty()) {
            return JsonParser.parseString(raw).getAsJsonObject();
        }
        JsonObject in = new JsonObject();
        for (Map.Entry<String, String> e : params.entrySet()) {
            in.addProperty(e.getKey(), e.getValue());
        }
        return in;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static File seenFile(File dir, String user) {
        return new File(new File(dir, "notifications-seen"), user + ".json");
    }

    private static boolean inside(File dir, File file) throws IOException {
        return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
    }

    private static JsonArray readArray(File file) throws IOException {
        if (!file.isFile()) {
            return new JsonArray();
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private static void write(File file, JsonElement json) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Response error(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("errorMsg", message);
        return BackendServer.json(out.toString());
    }
}
