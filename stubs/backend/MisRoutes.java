package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the backend's usage sync (MisSyncManager, under R.string.EHBaseUrl = /mis/), not
 * the real service. A device is its productKey + "-" + serialString; what it has sent is kept in
 * dataDir/mis/&lt;device&gt;/: each accepted upload as upload-N.obj, and rows.txt with one
 * "md5 userActivityId" line per row received, in order.
 * <ul>
 * <li>POST /mis/handshake, JSON {md5String, productKey, serialString}: answers {id, md5String} of
 * the last row received from the device, or, when none has come yet, {id: -1, md5String: the one
 * sent}.</li>
 * <li>POST /mis/uploadFile, multipart (file, productKey, serialString, md5String, fileMd5,
 * numberOfRowsInObject): checks the file's MD5, reads the Java-serialised map md5 -&gt; row, checks
 * its size and that md5String is its last key, keeps the rows it did not have and answers
 * {"response": "Synced successful."}; otherwise {"response": what failed} with status 400.</li>
 * </ul>
 */
final class MisRoutes {

    static final String SYNCED = "Synced successful.";

    private MisRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/mis/handshake", (session, params, files) -> handshake(server, files));
        server.route("/mis/uploadFile", (session, params, files) -> upload(server, params, files));
    }

    static synchronized NanoHTTPD.Response handshake(BackendServer server, Map<String, String> files)
            throws IOException {
        JsonObject request = JsonParser.parseString(files.getOrDefault("postData", "{}")).getAsJsonObject();
        File dir = deviceDir(server, text(request, "productKey"), text(request, "serialString"));
        List<String> rows = receivedRows(dir);
        JsonObject answer = new JsonObject();
        if (rows.isEmpty()) {
            answer.addProperty("id", -1);
            answer.addProperty("md5String", text(request, "md5String"));
        } else {
            String[] last = rows.get(rows.size() - 1).split(" ");
            answer.addProperty("id", Long.parseLong(last[1]));
            answer.addProperty("md5String", last[0]);
        }
        return BackendServer.json(answer.toString());
    }

    static synchronized NanoHTTPD.Response upload(BackendServer server, Map<String, String> params,
                                                  Map<String, String> files) throws Exception {
        String upload = files.get("file");
        if (upload == null) {
            return failed("No file.");
        }
        File file = new File(upload);
        if (!md5(file).equalsIgnoreCase(params.getOrDefault("fileMd5", ""))) {
            return failed("File MD5 does not match.");
        }
        Map<?, ?> rows;
        try (InputStream in = new FileInputStream(file); ObjectInputStream objects = new ObjectInputStream(in)) {
            objects.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.*;java.lang.*;!*"));
            rows = (Map<?, ?>) objects.readObject();
        }
        if (!String.valueOf(rows.size()).equals(params.get("numberOfRowsInObject"))) {
            return failed("Row count does not match.");
        }
        List<Object> keys = new ArrayList<>(rows.keySet());
        if (keys.isEmpty() || !keys.get(keys.size() - 1).equals(params.get("md5String"))) {
            return failed("md5String is not the last row.");
        }

        File dir = deviceDir(server, params.getOrDefault("productKey", ""), params.getOrDefault("serialString", ""));
        List<String> received = receivedRows(dir);
        List<String> known = new ArrayList<>();
        for (String line : received) {
            known.add(line.split(" ")[0]);
        }
        StringBuilder added = new StringBuilder();
        for (Map.Entry<?, ?> row : rows.entrySet()) {
            if (!known.contains(row.getKey())) {
                Object id = ((Map<?, ?>) row.getValue()).get("userActivityId");
                added.append(row.getKey()).append(' ').append(((Number) id).longValue()).append('\n');
            }
        }
        File[] stored = dir.listFiles((d, name) -> name.startsWith("upload-"));
        Files.copy(file.toPath(), new File(dir, "upload-" + (stored.length + 1) + ".obj").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        Files.write(new File(dir, "rows.txt").toPath(), added.toString().getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return BackendServer.json(response(SYNCED));
    }

    static File deviceDir(BackendServer server, String productKey, String serialString) {
        File dir = new File(server.dataDir, "mis/" + (productKey + "-" + serialString).replaceAll("[^A-Za-z0-9._-]", "_"));
        dir.mkdirs();
        return dir;
    }

    static List<String> receivedRows(File dir) throws IOException {
        File rows = new File(dir, "rows.txt");
        return rows.exists() ? Files.readAllLines(rows.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();
    }

    static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(Files.readAllBytes(file.toPath()));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static NanoHTTPD.Response failed(String why) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.BAD_REQUEST, "application/json",
                response(why));
    }

    static String response(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("response", text);
        return answer.toString();
    }

    static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }
}
