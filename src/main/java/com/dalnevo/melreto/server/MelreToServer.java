/*
 * Runs an embedded NanoHTTPD web server inside the app. It serves the reader UI's static pages
 * from the asset bundle and answers the UI's JSON calls for book pages, images, library listings,
 * workbook answers and usage statistics. serve() routes each request by substring tests on the
 * URI: it either picks an asset file and MIME type or hands off to a handler, and every handler
 * builds a byte stream and passes it through writeResponse, which returns null when it has nothing
 * to send. Reading time is tracked per chapter in one shared static ChapterMisTimer. Page requests
 * call setMisChapterTimer, which starts timers through startChapterMisTimer and closes them
 * through saveChapterMisUsage, writing rows to the MIS database. The constructor must run before
 * any handler, because it sets the static context, preference store and sync manager that the
 * database and URL lookups rely on.
 */
package com.dalnevo.melreto.server;

import mis.sync.MisSyncManager;

import app.notification.PreferenceStore;

import timer.ChapterMisTimer;

import logging.ExceptionLogger;

import android.content.Context;
import android.content.res.AssetManager;

import com.eh.rtm.book.EHFileName;
import com.dalnevo.melreto.R;
import com.dalnevo.melreto.database.MisDatabaseUtility;
import com.dalnevo.melreto.database.entities.MisParameter;
import com.dalnevo.melreto.database.entities.MisUsage;
import com.dalnevo.melreto.database.entities.ModulePageQuestions;
import com.dalnevo.melreto.database.entities.ModulePageUserResponse;
import com.dalnevo.melreto.database.entities.RTMMisSyncEvent;
import com.dalnevo.melreto.ui.MelreTo;
import com.dalnevo.melreto.utility.Utility;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MelreToServer extends NanoHTTPD {
    /**
     * Stamped on every workbook answer row saved by saveModulePageResponse.
     */
    public static final String sessionId = Utility.sessionId;
    private static final String androidOsInfo = Utility.getAndroidOsInfo();
    /**
     * Default Gson, which escapes HTML characters. It builds the "other" field of page requests
     * and the delete-content payload.
     */
    public static Gson gson = new Gson();
    /**
     * Set in the static block below. Used for the sync-event and workbook replies, so characters
     * such as < and & stay literal in them.
     */
    public static Gson gsonUTF8;
    private static MisSyncManager syncManager;
    private static PreferenceStore userPrefs;
    /**
     * The one chapter timer shared by all requests, and null when no chapter is being timed.
     * startChapterMisTimer replaces it and setMisChapterTimer clears it.
     */
    private static ChapterMisTimer userChapterMisTimer = null;
    /**
     * Running total of all chapter time as a "%04d:%02d:%02d" duration string. It is loaded from
     * the database on the first timer start and advanced by every saveChapterMisUsage, so later
     * timers start from the latest total without a new query.
     */
    private static String totalMisUsage = null;
    /**
     * Static and overwritten by each construction; startChapterMisTimer and the database calls
     * read it.
     */
    private static MelreTo context;
    private AssetManager assetManager;
    /**
     * Root of the app's private storage. Downloaded books are read from its "content" subfolder.
     */
    private String internalStoragePath;

    static {
        // Gson instance that does not escape HTML characters
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        gsonUTF8 = builder.create();
    }

    public MelreToServer(AssetManager asset, String path, MelreTo melreto) throws IOException {
        // The listening port is parsed from a string resource, so a non-numeric value throws
        // before the server starts. start() then begins accepting connections.
        super(Integer.parseInt(melreto.getString(R.string.port)));
        start();

        assetManager = asset;
        internalStoragePath = path;
        context = melreto;
        userPrefs = new PreferenceStore();
        // Private preferences file whose name comes from a resource; /getContent reads the content
        // URL from it.
        userPrefs.prefs =
                context.getSharedPreferences(melreto.getString(R.string.user_file_name), Context.MODE_PRIVATE);
        syncManager = new MisSyncManager(melreto);
    }

    @Override
    public Response serve(IHTTPSession session) {
        // When no branch below sets file, it stays null and the final call returns a null
        // response. The text/html default also applies to index pages and to font files with an
        // unrecognised extension.
        File file = null;
        String uri = session.getUri();
        String type = "text/html";
        Map<String, String> parms = session.getParms();
        // Always false here, so calls from serve never take setMisChapterTimer's first-load path.
        Boolean addInitialTime = false;
        // Routes are matched with contains, in this order, and the first match wins. A URI holding
        // several keys goes to the earliest one; only /favicon.ico needs an exact match.
        if (uri.contains("/js")) {
            // pages\js directory
            type = "application/javascript";
            // The file name comes from the "path" query parameter and is resolved inside the js
            // asset folder.
            file = new File("js", parms.get("path"));
        } else if (uri.contains("/melreto")) {
            // Shows the reader shell when books exist; otherwise shows a page asking the user to
            // pick a book.
            if (context.hasContentFiles()) {
                file = new File("index.html");
            } else {
                file = new File("select_book_msg.html");
            }
        } else if (uri.contains("/readEhBooks")) {
            String chapterNo = parms.get("chapterNo");
            String voiceName = parms.get("voiceName");
            String pageNo = parms.get("pageNo");
            String ehBookPath = parms.get("ehBookPath");
            // The built detail string is stored back into the request's own parameter map under
            // "details".
            String logDetails = "Chapter No = " + chapterNo + ",pageNo = "
                    + pageNo + ",EH Book Path = " + ehBookPath + ",Speed = "
                    + parms.get("speed");
            String pageInstruction = parms.get("pageInstruction");

            Map<String, String> other = new HashMap<String, String>();
            other.put("VOICE_NAME", voiceName);
            // activity is "Load Module" when the page instruction says so and "Page Turned"
            // otherwise. The voice name goes under "other" as a one-key JSON object.
            parms.put("activity", pageInstruction.equals("Load Module") ? pageInstruction : "Page Turned");
            parms.put("details", logDetails.toString());
            parms.put("other", gson.toJson(other));
            // Runs before the page JSON is built. With isPageTurned true and isFirstLoad false, a
            // path to another chapter saves the old session and starts a new timer, and an empty
            // path closes the running one.
            setMisChapterTimer(ehBookPath, true, addInitialTime);
            return readEHBookData("application/json", parms);
        } else if (uri.contains("/ehBookImage")) {
            return getEhBookImage(parms);
        } else if (uri.contains("/css")) {
            // pages\css directory
            type = "text/css";
            file = new File("css", parms.get("path"));
        } else if (uri.equals("/favicon.ico")) {
            // all images directory
            type = "image/x-icon";
            file = new File("img", parms.get("path"));
        } else if (uri.contains("/img")) {
            // all images directory
            if (parms.get("type") != null && parms.get("type").equals("svg"))
                type = "image/svg+xml";
            else
                type = "image/png";
            file = new File("img", parms.get("path"));
        } else if (uri.contains("/getContent")) {
            // Getting content URL
            String returnedURL = userPrefs.getValue(context
                    .getString(R.string.content_url_name));
            // The stored content URL is inserted into the get_content_url template with
            // String.format. The result is then fetched and passed back as text/html.
            returnedURL = String.format(
                    context.getString(R.string.get_content_url), returnedURL);
            return getResponseFromServer(returnedURL);
        } else if (uri.contains("/getTrainingVideoURL")) {
            // Getting training video URL
            String returnedURL = context.getString(R.string.get_training_video_url);
            return getResponseFromServer(returnedURL);
        } else if (uri.contains("/loadLibrary")) {
            return getStudyMaterialJson("application/json");
        } else if (uri.contains("/deleteContent")) {
            return getJsonForEhBookDelete("application/json");
        } else if (uri.contains("/wordFeatures")) {
            return getWordFeaturesJson("application/json", parms);
        } else if (uri.contains("/fonts")) {
            // fonts directory
            file = new File("fonts", parms.get("path"));
            String path = parms.get("path");
            // Extensions are checked in turn, and a later match overrides an earlier one. For
            // example, "a.otf" gives font/opentype, and a path matching none of them keeps
            // text/html.
            if(path.contains(".ttf"))
                type = "font/ttf";
            if(path.contains(".otf"))
                type = "font/opentype";
            if(path.contains(".woff"))
                type = "application/font-woff";
            if(path.contains(".eot"))
                type = "application/vnd.ms-fontobject";
        } else if (uri.contains("/saveUserActivity")) {
            return saveUserActivity(parms);
        } else if (uri.contains("/getUserMis")) {
            return getUserMis();
        } else if (uri.contains("/saveWorkbookResponse")) {
            return saveWorkbookResponse("application/json", parms);
        } else if (uri.contains("/fetchWorkBookData")) {
            return fetchWorkbookResponse("application/json", parms);
        } else if (uri.contains("/getLastSyncEvent")) {
            return getLastSyncEvent("application/json");
        } else {
            toString();
            String path = parms.get("path");
        }

        // Paths here are relative to the APK assets, hence isAbsolutePath false.
        return writeFileDataOnResponse(type, file, false);
    }

    /**
     * Synchronized on this server instance, so concurrent /getUserMis requests run one at a time.
     */
    private synchronized Response getUserMis() {
        JSONObject usage = new JSONObject();
        String downloadedContentDir = new File(internalStoragePath,
                "content").toString();

        try {
            // Replaces the empty object with the summary built by the sync manager, then adds the
            // downloaded-chapter count to it.
            usage = syncManager.getUsageSummary();
            List<EHFileName> chapters = Utility.getAllEHFiles(downloadedContentDir);
            // The value is the string "0" when no files are found and an integer count otherwise,
            // so clients must accept both types.
            if (chapters == null || chapters.isEmpty())
                usage.put("totalDownloadedChapters", "0");
            else
                usage.put("totalDownloadedChapters", chapters.size());

        } catch (JSONException e) {
            // On a JSONException the summary built so far is still sent.
            e.printStackTrace(ExceptionLogger.printer(e));
        }

        String usageJson = usage.toString();
        ByteArrayInputStream bytesStrm = new ByteArrayInputStream(
                usageJson.getBytes());
        return writeResponse(bytesStrm, "application/json");
    }

    public static void loginActivity() {
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("activity", "Logged In");
    }

    private void saveChapterMisUsage() {
        // Requires a non-null timer. Callers only reach this while a timer is running.
        Long startTime = userChapterMisTimer.startTime;
        Long endTime = System.currentTimeMillis();
        SimpleDateFormat sdf = MisSyncManager.entryTimeFormat;
        // Elapsed time is split into hours, minutes within the hour and seconds within the minute.
        // For example, 3,725,000 ms gives 1 h, 62−60=2 min and 3725−3720=5 s, which formats as
        // "0001:02:05".
        String timeSpent = String.format("%04d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(endTime - startTime),
                TimeUnit.MILLISECONDS.toMinutes(endTime - startTime) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(endTime - startTime)),
                TimeUnit.MILLISECONDS.toSeconds(endTime - startTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(endTime - startTime))
        );
        String chapterUsage = userChapterMisTimer.lastUsage;
        // addTimeStrings sums two duration strings. The chapter total is the chapter's last stored
        // total plus this session, and the grand total is the timer's starting total plus this
        // session.
        chapterUsage = MisSyncManager.addTimeStrings(chapterUsage, timeSpent);
        // Storing the sum in the static field lets the next timer start from it.
        totalMisUsage = MisSyncManager.addTimeStrings(userChapterMisTimer.totalUsage, timeSpent);
        // One row per closed session: parameter id, session length, cumulative chapter time,
        // cumulative overall time and the save timestamp.
        MisUsage misUsage = new MisUsage(
                userChapterMisTimer.parameterId,
                timeSpent,
                chapterUsage,
                totalMisUsage,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        MisDatabaseUtility.getMISDatabase(context).misUsageDAO().insertAll(misUsage);
        misUsage.toString();
    }

    private void saveModulePageQuestion(String bookName, String systemPath,
                                        int pageNo, String buttonEventType, String entryTime, String isGated) {
        ModulePageQuestions modulePage = new ModulePageQuestions();
        modulePage.setBookName(bookName);
        modulePage.setSystemPath(systemPath);
        modulePage.setPageNo(pageNo);
        modulePage.setButtonEventType(buttonEventType);
        // resultPages holds the page number as text.
        modulePage.setResultPages(String.valueOf(pageNo));
        modulePage.setEntryTime(entryTime);
        modulePage.setIsGated(isGated);
        MisDatabaseUtility.getMISDatabase(context).modulePageDAO().insertQuestion(modulePage);
    }

    /**
     * Requires a non-empty list; the first question's pageTestId links the answer to its question
     * row.
     */
    private void saveModulePageResponse(String answerJson, List<ModulePageQuestions> questions, String entryTime) {
        ModulePageUserResponse response = new ModulePageUserResponse();
        // applSeqId is chosen by whether the package-name literal contains "global".
        if ("com.dalnevo.melreto.student".toLowerCase().contains("global")) {
            response.setApplSeqId(23);
        } else {
            response.setApplSeqId(19);
        }
        response.setAnswerJson(answerJson);
        response.setPageTestId(questions.get(0).getPageTestId());
        response.setSessionId(MelreToServer.sessionId);
        // A new answer row starts with pageResult 0 and isDeleted "N".
        response.setPageResult(0);
        response.setEntryTime(entryTime);
        response.setIsDeleted("N");
        MisDatabaseUtility.getMISDatabase(context).modulePageDAO().insertResponse(response);
    }

    /**
     * Answers every call with the empty JSON object "{}"; nothing from parms is stored.
     */
    public synchronized static Response saveUserActivity(Map<String, String> parms) {
        parms.toString();
        if ("com.dalnevo.melreto.student".toLowerCase().contains("global")) {

        } else {

        }
        String returnedVal = "{}";
        ByteArrayInputStream jsonStream = new ByteArrayInputStream(
                returnedVal.getBytes());
        return writeResponse(jsonStream, "application/json");
    }

    public static void startChapterMisTimer(String chapterName) {
        // Loads the grand total lazily, on the first timer start only. It defaults to "0000:00:00"
        // when the database has no CHAPTER_TIMESPENT usage.
        if (MelreToServer.totalMisUsage == null || MelreToServer.totalMisUsage.isEmpty()) {
            String usageStr = MisDatabaseUtility.getMISDatabase(context).misUsageDAO()
                    .getTotalUsageByParameterType("CHAPTER_TIMESPENT");
            totalMisUsage = "0000:00:00";
            if (usageStr != null && !usageStr.isEmpty())
                totalMisUsage = usageStr;
        }
        // A new timer is built on every call. Its fields get defaults before the lookups, so a
        // failed lookup leaves parameterId at -1 and lastUsage at "".
        userChapterMisTimer = new ChapterMisTimer();
        userChapterMisTimer.parameterId = -1;
        userChapterMisTimer.totalUsage = "";
        userChapterMisTimer.lastUsage = "";
        userChapterMisTimer.chapterName = chapterName;
        userChapterMisTimer.startTime = System.currentTimeMillis();
        userChapterMisTimer.totalUsage = totalMisUsage;
        // Each chapter has one MisParameter row, keyed by chapter name and the CHAPTER_TIMESPENT
        // type.
        List<MisParameter> misParameter =
                MisDatabaseUtility.getMISDatabase(syncManager.activity).misParameterDAO()
                        .getMisParameter(chapterName, "CHAPTER_TIMESPENT");
        // On a chapter's first visit a parameter row is inserted and read back, because the
        // generated misParameterId is only known after the insert. If the re-read is empty,
        // misParameter stays null and the timer keeps parameterId -1.
        if (misParameter == null || misParameter.isEmpty()) {
            misParameter = null;
            MisParameter parameter = new MisParameter(chapterName, "CHAPTER_TIMESPENT");
            MisDatabaseUtility.getMISDatabase(syncManager.activity).misParameterDAO().insertAll(parameter);
            List<MisParameter> insertedMis = MisDatabaseUtility.getMISDatabase(syncManager.activity).misParameterDAO()
                    .getMisParameter(chapterName, "CHAPTER_TIMESPENT");
            if (insertedMis != null && !insertedMis.isEmpty())
                misParameter = insertedMis;
        }
        if (misParameter != null) {
            userChapterMisTimer.parameterId = misParameter.get(0).getMisParameterId();
            List<MisUsage> misUsage =
                    MisDatabaseUtility.getMISDatabase(context).misUsageDAO()
                            .getLastUsage(misParameter.get(0).getMisParameterId());
            // Seeds lastUsage from the newest usage row's cumulative total, so chapter time keeps
            // growing across sessions. A chapter never timed starts at "0000:00:00".
            if (misUsage != null && !misUsage.isEmpty())
                userChapterMisTimer.lastUsage = misUsage.get(0).getTotalParameterUsage();
            else
                userChapterMisTimer.lastUsage = "0000:00:00";
            userChapterMisTimer.toString();
        }
    }

    /**
     * Reads the whole stream into memory and sends a fixed-length 200 response with the exact byte
     * count. It returns null when input is null or reading fails, and it closes the input in both
     * cases.
     */
    public static Response writeResponse(InputStream input, String type) {
        Response response = null;
        if (input != null) {
            try {
                // Reading file data into byte array
                byte[] fileContent = Utility.getFileBytes(input);

                // InputStream for response from byte array
                ByteArrayInputStream responseStream = new ByteArrayInputStream(fileContent);
                response = newFixedLengthResponse(Response.Status.OK, type, responseStream, fileContent.length);
            } catch (Exception e) {
                e.printStackTrace(ExceptionLogger.printer(e));
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception ex) {
                        ex.printStackTrace(ExceptionLogger.printer(ex));
                    }
                }
            }
        }
        return response;
    }

    public Response writeFileDataOnResponse(String type, File file, boolean isAbsolutePath) {
        InputStream input = null;
        // Opens the file from the APK assets. A missing asset is logged and leaves input null, so
        // the caller gets a null response.
        if (file != null && type != null) {
            try {
                if (!isAbsolutePath) {
                    input = assetManager.open(file.getPath());
                }
            } catch (Exception e) {
                e.printStackTrace(ExceptionLogger.printer(e));
            }
        }
        return writeResponse(input, type);
    }

    public Response readEHBookData(String mimeType, Map parms) {
        Object path = parms.get("ehBookPath");
        Object chapterNo = parms.get("chapterNo");
        Object pageNo = parms.get("pageNo");
        Object voiceName = parms.get("voiceName");
        Object speed = parms.get("speed");
        // All five parameters must be present, since toString is called on each one.
        String returnedVal = Utility.getJsonData(path.toString(), chapterNo.toString(),
                pageNo.toString(), voiceName.toString(), speed.toString());
        ByteArrayInputStream jsonStream = new ByteArrayInputStream(
                returnedVal.getBytes());
        return writeResponse(jsonStream, mimeType);
    }

    public Response getEhBookImage(Map parms) {
        String imagePath = parms.get("imagePath").toString();
        // The MIME type is derived from imagePath by Utility, and the image bytes are read from
        // within the given book.
        String mimeType = Utility.getMimeType(imagePath);

        ByteArrayInputStream bookImageInputStream = new ByteArrayInputStream(
                Utility.getImgInByteArray(parms.get("ehBookPath").toString(),
                        parms.get("imagePath").toString()));

        return writeResponse(bookImageInputStream, mimeType);
    }

    public Response getResponseFromServer(String urlToRead) {
        // The remote body is buffered whole before sending. A null stream yields a null response.
        InputStream input = Utility.getInputStreamFromURL(urlToRead);
        return writeResponse(input, "text/html");
    }

    public Response getStudyMaterialJson(String mimeType) {
        ByteArrayInputStream jsonStream = null;
        try {
            String downloadedContentDir = new File(internalStoragePath,
                    "content").toString();

            // The library listing is built from the downloaded books under the content folder.
            String responseStr = Utility.getStudyMaterial(downloadedContentDir);

            jsonStream = new ByteArrayInputStream(
                    responseStr.getBytes());

        } catch (Exception e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        }

        return writeResponse(jsonStream, mimeType);
    }

    public Response getJsonForEhBookDelete(String mimeType) {
        ByteArrayInputStream jsonStream = null;
        File file = null;
        try {
            String downloadedContentDir = new File(internalStoragePath,
                    "content").toString();

            String responseStr = Utility.getStudyMaterial(downloadedContentDir);
            String htmlContent = "";

            Map<String, Object> responseData = new LinkedHashMap<String, Object>();

            // The delete-books HTML template is read from the assets.
            file = new File("deleteContentBooks.html");

            if (mimeType != null) {
                InputStream input = null;

                try {
                    input = assetManager.open(file.getPath());
                    StringWriter writer = new StringWriter();
                    // The asset is read as UTF-8 into a string, and closeQuietly releases the
                    // stream even after a read failure.
                    IOUtils.copy(input, writer, "UTF-8");
                    htmlContent = writer.toString();
                } catch (Exception e) {
                    e.printStackTrace(ExceptionLogger.printer(e));
                } finally {
                    IOUtils.closeQuietly(input);
                }

            }

            // The library JSON goes in as a string under jsonData, so the client must parse it a
            // second time. htmlContent stays "" if the template could not be read.
            responseData.put("htmlContent", htmlContent);
            responseData.put("jsonData", responseStr);

            String responseDataStr = gson.toJson(responseData);

            jsonStream = new ByteArrayInputStream(
                    responseDataStr.getBytes());

        } catch (Exception e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        }

        return writeResponse(jsonStream, mimeType);
    }

    public Response getLastSyncEvent(String mimeType) {
        Map<String, String> syncParams = new HashMap<String, String>();
        String responseDataStr;
        try {
            List<RTMMisSyncEvent> syncEvents =
                    MisDatabaseUtility.getMISDatabase(context).rtmMisSyncEventDAO()
                            .getLastMisData();
            // Only the first row from getLastMisData is used, and its stored yyyy-MM-dd HH:mm:ss
            // time is reformatted to dd-MM-yyyy HH:mm:ss. No rows and a parse failure both give
            // dateStr "", so the reply always carries that key.
            if (syncEvents != null && syncEvents.size() > 0) {
                Date entryDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .parse(syncEvents.get(0).getEntryTime());
                syncParams.put("dateStr", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(entryDate));
            } else {
                syncParams.put("dateStr", "");
            }
            responseDataStr = gsonUTF8.toJson(syncParams);
        } catch (Exception e) {
            syncParams.put("dateStr", "");
            responseDataStr = gsonUTF8.toJson(syncParams);
            e.printStackTrace(ExceptionLogger.printer(e));
        }

        ByteArrayInputStream syncInputStream = new ByteArrayInputStream(
                responseDataStr.getBytes());
        return writeResponse(syncInputStream, mimeType);
    }

    public Response saveWorkbookResponse(String mimeType, Map<String, String> parms) {
        Map<String, String> pgParams = new HashMap<>();
        try {
            // Locale.US keeps the timestamp's digits ASCII whatever the device locale is.
            String stringDateFormat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(stringDateFormat, Locale.US);
            String entryTime = sdf.format(new Date());
            String bookName = parms.get("bookName");
            // A missing or non-numeric pageNo throws here, and the reply becomes the generic error
            // below.
            Integer pageNo = Integer.valueOf(parms.get("pageNo"));
            String buttonEventType = parms.get("buttonEventType");
            String answerJson = parms.get("answerJson");
            String systemPath = parms.get("systemPath");
            String isGated = parms.get("isGated");

            List<ModulePageQuestions> questions =
                    MisDatabaseUtility.getMISDatabase(context).modulePageDAO()
                            .getModulePageQuestion(bookName, pageNo);
            // Each book page has one question row, keyed by book name and page number. When it is
            // missing, it is inserted and re-read to get its pageTestId, and only then is the
            // answer stored. The reply is {"Success": ...} or {"Error": ...}.
            if (questions != null && !questions.isEmpty()) {
                saveModulePageResponse(answerJson, questions, entryTime);
                pgParams.put("Success", "response submitted.");
            } else {
                saveModulePageQuestion(bookName, systemPath, pageNo, buttonEventType, entryTime, isGated);
                questions = MisDatabaseUtility.getMISDatabase(context).modulePageDAO()
                        .getModulePageQuestion(bookName, pageNo);
                if (questions != null && !questions.isEmpty()) {
                    saveModulePageResponse(answerJson, questions, entryTime);
                    pgParams.put("Success", "response submitted.");
                } else {
                    pgParams.put("Error", "could not insert question.");
                }
            }
        } catch (Exception e) {
            pgParams.put("Error", "there is something wrong.");
            e.printStackTrace(ExceptionLogger.printer(e));
        }

        String responseDataStr = gsonUTF8.toJson(pgParams);
        ByteArrayInputStream jsonStream = new ByteArrayInputStream(
                responseDataStr.getBytes());
        return writeResponse(jsonStream, mimeType);
    }

    public Response fetchWorkbookResponse(String mimeType, Map<String, String> parms) {
        ModulePageUserResponse response;
        String responseDataStr = "";
        java.util.Map<String, String> pgParams = new HashMap<String, String>();
        try {
            String bookName = parms.get("bookName");
            Integer pageNo = Integer.valueOf(parms.get("pageNo"));
            List<ModulePageQuestions> questions =
                    MisDatabaseUtility.getMISDatabase(context).modulePageDAO()
                            .getModulePageQuestion(bookName, pageNo);
            if (questions != null && !questions.isEmpty()) {
                List<ModulePageUserResponse> responses =
                        MisDatabaseUtility.getMISDatabase(context).modulePageDAO()
                                .getLastModulePageUserResponse(questions.get(0).getPageTestId());
                if (responses != null && !responses.isEmpty()) {
                    response = responses.get(0);
                    // Serialising the stored answerJson string produces a quoted JSON string
                    // literal, so the client must parse it again. gsonUTF8 leaves <, > and &
                    // unescaped inside it.
                    responseDataStr = gsonUTF8.toJson(response.getAnswerJson());
                } else {
                    pgParams.put("Error", "No previous response found.");
                    responseDataStr = gsonUTF8.toJson(pgParams);
                }
            } else {
                pgParams.put("Error", "No previous response found.");
                responseDataStr = gsonUTF8.toJson(pgParams);
            }

        } catch (Exception e) {
            pgParams.put("Error", "there is something wrong.");
            responseDataStr = gsonUTF8.toJson(pgParams);
            e.printStackTrace(ExceptionLogger.printer(e));
        }

        ByteArrayInputStream jsonStream = new ByteArrayInputStream(
                responseDataStr.getBytes());
        return writeResponse(jsonStream, mimeType);
    }

    public Response getWordFeaturesJson(String mimeType, Map<String, String> parms) {
        ByteArrayInputStream jsonStream = null;
        // Every call is answered with this not-found object. The mode check only logs when mode is
        // missing.
        String resString = "{\"error\":\"Word not found.\"}";
        try {
            String mode = parms.get("mode");
            Objects.requireNonNull(mode);
        } catch (Exception ex) {
            ex.printStackTrace(ExceptionLogger.printer(ex));
        }
        jsonStream = new ByteArrayInputStream(resString.getBytes());
        return writeResponse(jsonStream, mimeType);
    }

    /* Setting Timer on whether new chapter is started or new book.
     */
    public void setMisChapterTimer(String ehBookPath, Boolean isPageTurned, Boolean isFirstLoad) {
        String chapterName = "";

        // On a first load with a timer running, that timer's chapter name is kept and the timer is
        // dropped. The branch below then starts a fresh timer for the same chapter.
        if (isFirstLoad && userChapterMisTimer != null && userChapterMisTimer.isRunning()) {
            chapterName = userChapterMisTimer.chapterName;
            userChapterMisTimer = null;
        }

        // No chapter and no book path means no book is open. A running timer's time is saved, and
        // on a page turn the timer is cleared so the next book starts fresh.
        if ((chapterName.isEmpty()) && (ehBookPath == null || ehBookPath.isEmpty())) {
            if (userChapterMisTimer != null && userChapterMisTimer.isRunning() == true) {
                saveChapterMisUsage();
            }
            if (isPageTurned)
                userChapterMisTimer = null;
        } else {
            if (chapterName.isEmpty()) {
                chapterName = Utility.getEhBookName(ehBookPath);
            }
            // Starts a timer when none is running. If one runs for another chapter (compared after
            // trimming the stored name), its session is saved first. Example: with a timer on
            // chapter A, a request for B saves A's time and starts B, and a second request for B
            // changes nothing.
            if (userChapterMisTimer == null || !userChapterMisTimer.isRunning()) {
                startChapterMisTimer(chapterName);
            } else if (!userChapterMisTimer.chapterName.trim().equals(chapterName)) {
                saveChapterMisUsage();
                startChapterMisTimer(chapterName);
            }
        }
    }
}
