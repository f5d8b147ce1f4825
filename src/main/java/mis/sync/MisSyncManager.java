package mis.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.database.MisDatabaseUtility;
import com.dalnevo.melreto.database.entities.MisUsage;
import com.dalnevo.melreto.database.entities.RTMMisSyncEvent;
import com.dalnevo.melreto.database.entities.RTMUserActivity;
import com.dalnevo.melreto.ui.MelreTo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import activitylog.UserActivityRecord;
import model.SyncEvent;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import logging.ExceptionLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and reads local sync events, hashes user activity rows, and talks to the handshake and
 * upload endpoints using the wrapped activity for context, preferences and string resources.
 */
public final class MisSyncManager {

    /**
     * Only markLastEventSynced checks this for null; every other instance method dereferences it
     * directly.
     */
    public final MelreTo activity;

    // Format of stored entry and activity times
    public static final SimpleDateFormat entryTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // Read, and otherwise unused, by MelreToJsBridge.launchMelreTo
    public static final Object lock = new Object();

    /**
     * Used only for the round trip in saveMapToFile; plain gson parses the handshake response.
     */
    public static final Gson gsonWithDateFormat;
    public static final Gson gson;

    static {
        // Setup Gson with date format
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        builder.disableHtmlEscaping();
        gsonWithDateFormat = builder.create();

        // Gson without date format for plain objects
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        gson = gsonBuilder.create();
    }

    // Constructor accepting activity
    public MisSyncManager(MelreTo activity) {
        this.activity = activity;
    }

    /**
     * Adds two time strings in format HH:mm:ss and returns the sum in same format.
     */
    public static String addTimeStrings(String time1, String time2) {
        // Either string that does not split into three parts counts as zero, so a malformed input
        // leaves the other value unchanged.
        long totalMillis = parseTimeToMillis(time1) + parseTimeToMillis(time2);

        // Hours are not wrapped at 24. For example, "23:30:00" plus "01:45:10" is 90910 seconds,
        // which gives 25 hours, 15 minutes and 10 seconds, formatted as "0025:15:10".
        long hours = TimeUnit.MILLISECONDS.toHours(totalMillis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(totalMillis)
                - TimeUnit.HOURS.toMinutes(hours);
        // Seconds are what remains after removing whole minutes, so they always fall within 0 to
        // 59.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(totalMillis)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalMillis));

        // Hours are zero-padded to at least four digits; parseTimeToMillis reads that width back
        // without trouble.
        return String.format("%04d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Converts linked hash map from given md5String onwards to a new linked hash map.
     */
    public static LinkedHashMap fromMd5Onwards(LinkedHashMap md5Map, Map serverResponse) {
        // Relies on the insertion order of md5Map. The result holds the matching key and every
        // later entry; it is empty when the key is absent.
        LinkedHashMap filteredMap = new LinkedHashMap();
        boolean startFound = false;

        if (md5Map.containsKey(((String) serverResponse.get("md5String")))) {
            for (Object key : md5Map.keySet()) {
                RTMUserActivity activity = (RTMUserActivity) md5Map.get((String) key);
                if (((String) key).equals(serverResponse.get("md5String"))) {
                    startFound = true;
                }
                if (startFound) {
                    filteredMap.put((String) key, activity);
                }
            }
        }
        return filteredMap;
    }

    /**
     * Parses time string in HH:mm:ss format to milliseconds.
     */
    public static Long parseTimeToMillis(String timeString) {
        Long result = 0L;
        // Exactly three parts are required, and anything else yields 0. A part that is not numeric
        // throws NumberFormatException, which is not caught here.
        String[] parts = timeString.split(":");
        if (parts.length == 3) {
            // The hours part is not capped, so values such as "0025" from addTimeStrings parse as
            // 25 hours.
            result = TimeUnit.HOURS.toMillis(Integer.parseInt(parts[0])) +
                    TimeUnit.MINUTES.toMillis(Integer.parseInt(parts[1])) +
                    TimeUnit.SECONDS.toMillis(Integer.parseInt(parts[2]));
        }
        return result;
    }

    /**
     * Wraps each user activity, round-trips the map through Gson and writes it to a file.
     * @return false when an activity time is not in the entry format or the file can't be written,
     * so that the caller sends no file.
     */
    public static boolean saveMapToFile(LinkedHashMap map, String filePath) {
        try {
            LinkedHashMap<String, UserActivityRecord> objectMap = new LinkedHashMap<>();

            // Wrap each RTMUserActivity in a UserActivityRecord object
            for (Object entryObj : map.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;
                UserActivityRecord record = new UserActivityRecord((RTMUserActivity) entry.getValue());
                // Validate date (parse just to verify format)
                entryTimeFormat.parse(((RTMUserActivity) entry.getValue()).getUserActivityTime());
                objectMap.put((String) entry.getKey(), record);
            }

            // Serialize and deserialize with Gson
            LinkedHashMap copyMap = (LinkedHashMap) gsonWithDateFormat.fromJson(
                    gsonWithDateFormat.toJson(objectMap), LinkedHashMap.class);

            // The file holds a Java-serialized LinkedHashMap keyed by the same md5 strings as the
            // input map.
            try (FileOutputStream fos = new FileOutputStream(filePath);
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(copyMap);
            } catch (IOException e) {
                e.toString();
                return false;
            }
        } catch (ParseException e) {
            e.toString();
            return false;
        }
        return true;
    }

    /**
     * Inserts a sync event into the local database.
     */
    public final void insertSyncEvent(SyncEvent event) {
        RTMMisSyncEvent eventModel = new RTMMisSyncEvent();
        eventModel.setProductKey(event.productKey);
        eventModel.setSerialString(event.serialString);
        eventModel.setForceUpdate(event.forceUpdate);
        eventModel.setMd5String(event.md5String);
        eventModel.setRecordId((int) event.recordId);
        eventModel.setStatus(event.status);
        eventModel.setSyncBy(event.syncBy);
        // New events always start unsynced; markLastEventSynced flips the flag later.
        eventModel.setSynced(false);
        eventModel.setEntryTime(entryTimeFormat.format(event.entryTime));

        MisDatabaseUtility.getMISDatabase(activity.getApplicationContext()).rtmMisSyncEventDAO().insertAll(eventModel);
    }

    /**
     * Sends a POST request to the server to perform handshake.
     * Returns the response as a Map, or a map holding "failureMsg" if the request failed.
     */
    public final Map postHandshake(String jsonBody) {
        // The base URL string is concatenated directly with "handshake", so it must end with a
        // slash.
        String baseUrl = activity.getApplicationContext().getString(R.string.EHBaseUrl);
        String apiUrl = baseUrl + "handshake";

        Map<String, String> result = new HashMap<>();
        OutputStream os = null;
        BufferedReader reader = null;

        try {
            URL url = new URL(apiUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setUseCaches(false);

            os = conn.getOutputStream();
            // The body is encoded with the platform default charset, which is UTF-8 on Android.
            os.write(jsonBody.getBytes());
            os.flush();

            // HttpURLConnection throws IOException here for error status codes, so those end in
            // the failureMsg branch.
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer responseBuffer = new StringBuffer();
            String line;

            while ((line = reader.readLine()) != null) {
                responseBuffer.append(line);
            }

            result = (Map) gson.fromJson(responseBuffer.toString(), Map.class);
            result.toString();

            conn.disconnect();
        } catch (MalformedURLException e) {
            // Failures return a map holding only "failureMsg". Callers tell success from failure by
            // checking for that key.
            result.clear();
            result.put("failureMsg", e.getMessage());
            e.printStackTrace(ExceptionLogger.printer(e));
        } catch (IOException e) {
            result.clear();
            result.put("failureMsg", e.getMessage());
            e.printStackTrace(ExceptionLogger.printer(e));
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace(ExceptionLogger.printer(e));
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace(ExceptionLogger.printer(e));
                }
            }
        }

        return result;
    }

    /**
     * Creates directory for sync files if it doesn't exist.
     */
    public final void createSyncDirectory() {
        // The directory name must stay the same as the one in getSyncFilePath.
        File dir = new File(activity.getApplicationContext().getFilesDir(), "MisSync");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Gets the last sync event from local database.
     */
    public final SyncEvent getLastSyncEvent() {
        List<RTMMisSyncEvent> events = MisDatabaseUtility.getMISDatabase(activity.getApplicationContext())
                .rtmMisSyncEventDAO().getLastMisData();

        try {
            if (!events.isEmpty()) {
                // Which row comes first is decided by the getLastMisData query.
                // markLastEventSynced marks that same first row.
                RTMMisSyncEvent eventRecord = events.get(0);
                Date entryTime = entryTimeFormat.parse(eventRecord.getEntryTime());

                String productKey = eventRecord.getProductKey();
                String serialString = eventRecord.getSerialString();
                String status = eventRecord.getStatus();
                String md5String = eventRecord.getMd5String();
                String syncBy = eventRecord.getSyncBy();
                long recordId = eventRecord.getRecordId();
                Boolean forceUpdate = eventRecord.getForceUpdate();

                SyncEvent record = new SyncEvent();
                record.productKey = productKey;
                record.serialString = serialString;
                record.status = status;
                record.md5String = md5String;
                record.syncBy = syncBy;
                record.recordId = recordId;
                record.entryTime = entryTime;
                record.forceUpdate = forceUpdate;

                return record;
            }
        } catch (ParseException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        }

        // Reached both when no events exist and when the stored entry time fails to parse.
        return null;
    }

    /**
     * Gets product key and serial string from shared preferences and concatenates.
     */
    public final String getProductKeySerial() {
        SharedPreferences prefs = activity.getSharedPreferences(
                activity.getString(R.string.EHSharedPreferencesFileName),
                Context.MODE_PRIVATE);
        // Missing preference values default to empty strings, never null.
        String productKey = prefs.getString(activity.getString(R.string.EHProductKeyId), "");
        String serialString = prefs.getString(activity.getString(R.string.EHSerialStringId), "");
        return productKey + "-" + serialString;
    }

    /**
     * Gets a map of user activities by their md5 hash string.
     * @param recordId record id to start from
     * @param firstRow if true, read via getFirstRowById instead of from recordId onwards
     * @return LinkedHashMap mapping md5 hash to RTMUserActivity
     */
    public final LinkedHashMap getActivitiesByMd5(long recordId, Boolean firstRow) {
        LinkedHashMap<String, RTMUserActivity> activityMap = new LinkedHashMap<>();

        try {
            List<RTMUserActivity> activities;

            // A null firstRow fails to unbox inside the try block, so the method returns an empty
            // map.
            if (firstRow) {
                activities = MisDatabaseUtility.getMISDatabase(activity.getApplicationContext())
                        .rtmUserActivityDAO()
                        .getFirstRowById();
            } else {
                activities = MisDatabaseUtility.getMISDatabase(activity.getApplicationContext())
                        .rtmUserActivityDAO()
                        .getRecordesFromNOnwards(recordId);
            }

            int size = activities.size();

            if (size > 0) {
                String md5String;
                for (RTMUserActivity activityRecord : activities) {
                    // Concatenate fields to form string
                    String stringToHash = activityRecord.getUdiseCode()
                            + activityRecord.getSerialString()
                            + activityRecord.getUserActivityId()
                            + activityRecord.getActivityKey()
                            + activityRecord.getUserActivityTime();

                    try {
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        md.update(stringToHash.getBytes());
                        byte[] digest = md.digest();
                        // The digest is treated as a positive 128-bit number. toString(16) drops
                        // leading zero nibbles, so a digest starting with 0x0f yields 31 hex
                        // digits.
                        BigInteger bigInt = new BigInteger(1, digest);
                        // Left-pads to 32 characters so the keys always have a fixed length, for
                        // example "f3…" becomes "0f3…".
                        md5String = String.format("%32s", bigInt.toString(16)).replace(' ', '0');
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace(ExceptionLogger.printer(e));
                        // If MD5 is unavailable, every row is stored under the single null key and
                        // overwrites the previous one.
                        md5String = null;
                    }

                    activityMap.put(md5String, activityRecord);
                }
            }
        } catch (Exception e) {
            // Any failure returns whatever rows were hashed before it, possibly none.
            e.printStackTrace(ExceptionLogger.printer(e));
        }

        return activityMap;
    }

    /**
     * Creates a new sync event with given parameters.
     * @return SyncEvent instance or null on exception.
     */
    public final SyncEvent createSyncEvent(String md5String, String status, long recordId, Boolean forceUpdate) {
        SyncEvent lastSyncEvent = null;
        try {
            MelreTo ctx = this.activity;

            String productKey = ctx.getSharedPreferences(ctx.getString(R.string.EHSharedPreferencesFileName), Context.MODE_PRIVATE)
                    .getString(ctx.getString(R.string.EHProductKeyId), "");

            String serialString = ctx.getSharedPreferences(ctx.getString(R.string.EHSharedPreferencesFileName), Context.MODE_PRIVATE)
                    .getString(ctx.getString(R.string.EHSerialStringId), "");

            lastSyncEvent = new SyncEvent();
            lastSyncEvent.productKey = productKey;
            lastSyncEvent.serialString = serialString;
            lastSyncEvent.status = status;
            lastSyncEvent.md5String = md5String;
            // Events created here are always tagged "ONLINE" and stamped with the current time.
            lastSyncEvent.syncBy = "ONLINE";
            lastSyncEvent.recordId = recordId;
            lastSyncEvent.entryTime = new Date();
            lastSyncEvent.forceUpdate = forceUpdate;
        } catch (Exception e) {
            e.printStackTrace();
            lastSyncEvent = null;
        }
        return lastSyncEvent;
    }

    /**
     * Returns a JSON object summarizing total time spent and number of chapters read.
     */
    public final JSONObject getUsageSummary() throws JSONException {
        JSONObject responseJson = new JSONObject();

        MelreTo ctx = this.activity;

        String totalTimeSpent = MisDatabaseUtility.getMISDatabase(ctx)
                .misUsageDAO()
                .getTotalUsageByParameterType("CHAPTER_TIMESPENT");

        if (totalTimeSpent != null && !totalTimeSpent.isEmpty()) {
            responseJson.put("totalTimeSpent", totalTimeSpent);
        } else {
            // The fallback uses the same four-digit-hour format that addTimeStrings produces.
            responseJson.put("totalTimeSpent", "0000:00:00");
        }

        List<MisUsage> usageList = MisDatabaseUtility.getMISDatabase(ctx)
                .misUsageDAO()
                .getUsageByParameterType("CHAPTER_TIMESPENT");

        // The threshold comes from a string resource in milliseconds. A non-numeric resource
        // throws NumberFormatException out of this method.
        Long chapterTimeThreshold = new Long(ctx.getString(R.string.EHChapterTimeSpentInMillisecond));

        int chaptersRead = 0;
        if (usageList != null && !usageList.isEmpty()) {
            for (MisUsage usage : usageList) {
                // Each usage row whose time reaches the threshold counts as one chapter read, and
                // the comparison is inclusive.
                if (parseTimeToMillis(usage.getTotalParameterUsage()) >= chapterTimeThreshold) {
                    chaptersRead++;
                }
            }
        }
        responseJson.put("totalChaptersRead", chaptersRead);

        return responseJson;
    }

    /**
     * Checks if there is no synced data in the local database.
     */
    public final boolean hasNoSyncedData() {
        MelreTo ctx = this.activity;
        List<RTMMisSyncEvent> syncedData = MisDatabaseUtility.getMISDatabase(ctx.getApplicationContext())
                .rtmMisSyncEventDAO().getSyncedMisData();
        return syncedData.isEmpty();
    }

    /**
     * Gets the file path for sync file by md5 string.
     */
    public final String getSyncFilePath(String md5String) {
        String dir = activity.getApplicationContext().getFilesDir() + "/MisSync";
        // The resulting path looks like <filesDir>/MisSync/<md5String>.obj; createSyncDirectory
        // must run before anything is written here.
        return dir + "/" + md5String + ".obj";
    }

    /**
     * Marks the last sync event as synced in local database.
     */
    public final void markLastEventSynced() {
        MelreTo ctx = activity;
        if (ctx == null) return;

        List<RTMMisSyncEvent> events = MisDatabaseUtility.getMISDatabase(ctx.getApplicationContext())
                .rtmMisSyncEventDAO().getLastMisData();

        if (events == null || events.isEmpty()) return;

        RTMMisSyncEvent eventModel = events.get(0);
        eventModel.setSynced(true);
        MisDatabaseUtility.getMISDatabase(ctx.getApplicationContext()).rtmMisSyncEventDAO().update(eventModel);
    }

    /**
     * Uploads a file to the server as a multipart POST request.
     * @param filePath full path of the file to upload.
     * @param numRowsInObject number of rows stored in the uploaded object.
     * @param md5String md5 string sent along with the file.
     * @return JSONObject parsed from the response body, or null if the request failed or had no body.
     */
    public final JSONObject uploadFile(String filePath, Integer numRowsInObject, String md5String) {
        JSONObject responseJson = null;

        MelreTo ctx = this.activity;

        String apiUrl = ctx.getApplicationContext().getString(R.string.EHBaseUrl) + "uploadFile";

        try {
            File file = new File(filePath);

            // fileMd5 hashes the file contents, while md5String is sent exactly as the caller
            // passes it.
            String filemd5String = ExceptionLogger.fileMd5(file);

            OkHttpClient client = new OkHttpClient();

            // Build multipart request body
            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
            MediaType formType = MultipartBody.FORM;
            bodyBuilder.setType(formType);

            String fileName = file.getName();

            MediaType mediaType = MediaType.parse("application/octet-stream");
            RequestBody fileBody = RequestBody.create(mediaType, file);

            MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName, fileBody);
            bodyBuilder.addPart(part);

            bodyBuilder.addFormDataPart(
                    "productKey",
                    ctx.getSharedPreferences(ctx.getString(R.string.EHSharedPreferencesFileName), Context.MODE_PRIVATE)
                            .getString(ctx.getString(R.string.EHProductKeyId), "")
            );
            bodyBuilder.addFormDataPart(
                    "serialString",
                    ctx.getSharedPreferences(ctx.getString(R.string.EHSharedPreferencesFileName), Context.MODE_PRIVATE)
                            .getString(ctx.getString(R.string.EHSerialStringId), "")
            );
            bodyBuilder.addFormDataPart("md5String", md5String);
            bodyBuilder.addFormDataPart("fileMd5", filemd5String);
            // numRowsInObject must be non-null. The NullPointerException from toString is not
            // among the caught exceptions.
            bodyBuilder.addFormDataPart("numberOfRowsInObject", numRowsInObject.toString());

            MultipartBody requestBody = bodyBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(apiUrl);
            requestBuilder.method("POST", requestBody);

            Request request = requestBuilder.build();

            Call call = client.newCall(request);

            // Try-with-resources closes the response even when reading or parsing fails.
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                // Any response with a body is parsed as JSON, whatever its status code.
                if (body != null) {
                    // string() reads the body in the charset of its content type (UTF-8 by
                    // default) and closes it before JSON parsing.
                    String bodyString = body.string();
                    responseJson = new JSONObject(bodyString);
                }
            }
        } catch (IOException | JSONException e) {
            e.getMessage();
            e.printStackTrace();
        }

        // Null means the request failed, the body was missing, or the body was not a JSON object.
        return responseJson;
    }

}
