/*
 * Exposes @JavascriptInterface methods so the page in the app's WebView can read and write shared
 * preferences, rows in the MIS database, downloads and licence state, and ask for navigation or
 * screen changes. Android calls these methods on a WebView background thread, not the UI thread,
 * so anything that touches views is handed to runOnUiThread or View.post as an ActionTask,
 * UrlLoadTask or similar runnable with a numeric code. The owner must set context, activity and
 * webView before the page calls in, and many methods cast context to MelreTo, so it must be that
 * activity. Longer work runs in UpdateDownloadTask, UpdateCheckTask, SchoolLicenseTask or on plain
 * threads, while network lookups through Utility.sendPostRequest run on the calling bridge thread
 * and return their JSON as a string. The credentials store and updateTask are shared between
 * calls, and leaderboard rows are written by saveLeaderboardActivity and later sent by
 * syncLeaderboardActivity.
 */
package app.jsbridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.eh.rtm.book.EHFileName;
import com.dalnevo.melreto.R;
import com.dalnevo.melreto.database.MisDatabaseUtility;
import com.dalnevo.melreto.database.entities.LeaderBoardActivity;
import com.dalnevo.melreto.database.entities.MasterData;
import com.dalnevo.melreto.database.entities.RTMUserActivity;
import com.dalnevo.melreto.server.MelreToServer;
import com.dalnevo.melreto.ui.MelreTo;
import com.dalnevo.melreto.utility.EHWebView;
import com.dalnevo.melreto.utility.Utility;
import com.google.android.gms.internal.measurement.a2_2;

import app.task.TaskRunner;
import app.melreto.task.SchoolLicenseTask;
import app.update.UpdateCheckTask;
import app.notification.PreferenceStore;
import melreto.sync.ActivitySyncTask;
import mis.sync.MisSyncManager;
import melreto.tasks.MelreToAction;
import melreto.tasks.InitTask;
import download.UpdateDownloadTask;
import logging.ExceptionLogger;
import score.ScoreUpdater;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript interface exposed to the web content shown by MelreTo.
 */
public final class MelreToJsBridge {

    /**
     * One shared Gson instance, built once when the class loads. downloadEhBook uses it for its
     * first parse of the book JSON.
     */
    public static final com.google.gson.Gson gson;

    static {
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        // With HTML escaping off, characters such as <, > and & are written as themselves rather
        // than as unicode escapes whenever this instance serialises.
        builder.disableHtmlEscaping();
        gson = builder.create();
    }

    /**
     * Set by applyUpdates and replaced on every accepted call. getUpdateBytesDownloaded reads its
     * downloadedBytes to report progress, and reports 0 while this is still null.
     */
    public UpdateDownloadTask updateTask;
    /**
     * Created lazily by getCredentials, getLicenceKey or saveCredentials, whichever runs first,
     * and then reused by all three. The preference file chosen at creation stays in force, so if
     * getLicenceKey creates it first, getCredentials reads from the licence file.
     */
    public PreferenceStore credentials;
    /**
     * Nearly every method checks this for null before use, and most of them cast it to MelreTo, so
     * it must hold the MelreTo activity itself.
     */
    public Context context;
    /**
     * deleteEHBook, pause, stop, setWindowFullScreen, nullifyLicence, isBooksAvailable and
     * licenseRTM use this without a null check, so it must be set before the page can call them.
     */
    public MelreTo activity;
    /**
     * applyUpdates posts its empty-input code to this view. pause and stop overwrite it with the
     * activity's current web view each time they run.
     */
    public EHWebView webView;

    /**
     * Stores one string under a page-chosen key in the app's main preference file. A null or empty
     * value is ignored, so this method cannot clear a key, and nothing happens when context is
     * null.
     */
    @JavascriptInterface
    public void addToSharedPrefs(String key, String value) {

        if (value != null && !value.isEmpty()) {
            if (context != null) {
                SharedPreferences settings = context.getSharedPreferences(
                        context.getString(R.string.SHARED_PREFERENCE_NAME),
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = settings.edit();
                edit.putString(key, value);
                // commit writes to disk before it returns. That is acceptable here because bridge
                // calls never run on the UI thread.
                edit.commit();
            }
        }

    }

    /**
     * Starts a download of the chosen update components. updates is a JSON array of objects
     * carrying sizeBytes and componentName, and updateIndices is a comma-separated list of
     * positions in that array. The sizes are added up and checked against free internal storage,
     * then either the low-storage code 19 is shown or the download starts. Example: indices "0,2"
     * with sizeBytes 100 and 300 give totalSize 400.
     */
    @JavascriptInterface
    public void applyUpdates(String updates, String updateIndices) {
        if (updates != null && updates.length() != 0 && updateIndices != null
                && updateIndices.length() != 0) {
            try {
                JSONArray updateInfoList = new JSONArray(updates);
                // A list with spaces or a non-numeric entry, such as "0, 2", makes Integer.valueOf
                // throw NumberFormatException. Only JSONException is caught below, so that
                // exception leaves the method.
                String[] updateIndicesList = updateIndices.split(",");
                long totalSize = 0;
                for (final String updateIndex : updateIndicesList) {
                    int i = Integer.valueOf(updateIndex);
                    // An index past the end of the array throws JSONException, which is caught
                    // below, so no download starts.
                    totalSize += updateInfoList.getJSONObject(i).getLong("sizeBytes");
                    String version = updateInfoList.getJSONObject(i)
                            .getString("componentName");
                }

                // Check that enough internal storage is free for the download
                boolean storageResult = Utility.isEnoughMemoryAvailable(
                        totalSize,
                        2, "internal");

                // When storage falls short, code 19 is posted on the UI thread and no task is
                // created, so updateTask keeps its previous value.
                if (!storageResult) {
                    if (activity != null) {
                        activity.runOnUiThread(new ActionTask(this, 19));
                    }
                } else {
                    if (context != null) {
                        this.updateTask = new UpdateDownloadTask(context, updateInfoList,
                                updateIndices);
                        // totalSize is set before execute so that progress can be measured against
                        // the full size from the start.
                        this.updateTask.totalSize = totalSize;
                        ((Activity) context).runOnUiThread(new ActionTask(this, 20));
                        final HashMap<String, String> userActivity = new HashMap<String, String>();
                        userActivity.put("activity", "Download Update Start");
                        // The start entry is logged before the task runs, so it is recorded even
                        // if the download fails later.
                        MelreToServer.saveUserActivity(userActivity);
                        // Once started, getUpdateBytesDownloaded reports this task's
                        // downloadedBytes until the next applyUpdates replaces it.
                        this.updateTask.execute();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace(ExceptionLogger.printer(e));
            }
        } else {
            // Empty or null arguments skip all work and post code 18 through the web view's post
            // method, which runs it on the UI thread. The call is silently dropped when context or
            // the view is null.
            if (context != null) {
                final EHWebView view = this.webView;
                if (view != null) {
                    view.post(new ActionTask(this, 18));
                }
            }
        }
    }

    /**
     * Returns true only when three things hold: the downloadNewBook preference parses as true, all
     * five chapter preferences are non-empty, and no file in the content folder has the same name
     * as chapterName. Names are compared ignoring case and surrounding whitespace.
     * downloadNewEhBook reads the same five keys, so the page can call this first and then call
     * downloadNewEhBook.
     */
    @JavascriptInterface
    public boolean checkDownloadEhBookDetails() {
        boolean downloadEHBook = false;
        if (this.context != null) {
            Context context2 = this.context;
            SharedPreferences userSharedPrefs = context2.getSharedPreferences(
                    context2.getString(R.string.SHARED_PREFERENCE_NAME),
                    Context.MODE_PRIVATE);
            String downloadNewBook = userSharedPrefs.getString("downloadNewBook", "");
            // Boolean.parseBoolean accepts "true" in any letter case, and any other text counts as
            // false.
            if (downloadNewBook != null && !downloadNewBook.isEmpty() && Boolean
                    .parseBoolean(downloadNewBook)) {
                String ehBookChapterName = userSharedPrefs.getString("chapterName", "");
                String ehBookChapterSize = userSharedPrefs.getString("chapterSize", "");
                String ehBookChapterCheckSum = userSharedPrefs.getString("chapterCheckSum", "");
                String ehBookChapterDisplayName = userSharedPrefs.getString("chapterDisplayName",
                        "");
                String ehBookDownloadLink = userSharedPrefs.getString("chapterDownloadUrl", "");
                String[] paramArray = {
                        ehBookChapterSize, ehBookChapterCheckSum, ehBookChapterName,
                        ehBookDownloadLink, ehBookChapterDisplayName};
                if (!Utility.isAnyStringNullOrEmpty(paramArray)) {
                    // Uses activity.filesPath, so activity must be set even though only context
                    // was null-checked.
                    File contentDirFile = new File(this.activity.filesPath, "content");
                    boolean alreadyDownloaded = false;
                    if (contentDirFile.exists()) {
                        File[] fileLists = contentDirFile.listFiles(new LogFileFilter(0));
                        List<File> filesList = Arrays.asList(fileLists);
                        for (File file : filesList) {
                            String fileName = file.getName();
                            // The whole file name is compared, extension included, so chapterName
                            // must match the stored file name exactly apart from case and outer
                            // spaces.
                            if (fileName.trim().equalsIgnoreCase(ehBookChapterName.trim())) {
                                alreadyDownloaded = true;
                                break;
                            }
                        }
                    }
                    if (!alreadyDownloaded) {
                        downloadEHBook = true;
                    }
                }
            }
        }

        return downloadEHBook;
    }

    /**
     * Logs the check, then runs an UpdateCheckTask created with mode 1 against the context.
     * success is preset to true and data to empty, and the page's release version, or "" when
     * null, goes into extra for the task to compare.
     */
    @JavascriptInterface
    public void checkForUpdates(String webReleaseVer) {

        final HashMap<String, String> userActivity = new HashMap<String, String>();
        userActivity.put("activity", "Checking Update");
        MelreToServer.saveUserActivity(userActivity);

        final UpdateCheckTask task = new UpdateCheckTask(1);
        // The task keeps only a weak reference, so it does not keep the activity alive after it is
        // destroyed.
        task.activityRef = new WeakReference(this.context);
        // A PreferenceStore is built over the main preference file only if the task has none yet.
        if (task.preferences == null) {
            task.preferences = new PreferenceStore((Context) task.activityRef.get(),
                    ((Context) task.activityRef.get()).getString(R.string.SHARED_PREFERENCE_NAME));
        }

        task.success = true;
        task.data = "";
        if (webReleaseVer != null) {
            task.extra = webReleaseVer;
        } else {
            task.extra = "";
        }
        task.execute();
    }

    /**
     * Deletes each named book by adding ".eh" and resolving the result inside the content folder.
     * A name whose canonical path lands outside that folder, such as "../x", is skipped. For every
     * file actually removed, TaskRunner code 7 is posted to the web view with the book name. Start
     * and completion are both logged with the same details.
     */
    @JavascriptInterface
    public void deleteEHBook(String[] books) {
        File ebookContentFile = new File(this.activity.filesPath, "content");
        HashMap<String, String> userActivity = new HashMap<String, String>();
        userActivity.put("activity", "EHBook Delete Start");
        userActivity.put("details", Arrays.toString(books));
        MelreToServer.saveUserActivity(userActivity);
        for (final String book : books) {
            final File ebookFile = new File(ebookContentFile, book + ".eh");
            if (isInsideDirectory(ebookContentFile, ebookFile) && ebookFile.exists()) {
                if (ebookFile.delete()) {
                    // The page is told about a book only when delete() reports success. A missing
                    // or undeletable file produces no callback.
                    this.activity.webView.post(new TaskRunner(this.activity, book, 7, false));
                }
            }
        }

        // The same map is reused, so the completion entry still carries the list of books from the
        // start entry.
        userActivity.put("activity", "EHBook Delete Complete");
        MelreToServer.saveUserActivity(userActivity);
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and appends a separator so
     * that only true children match. For example, base /d/content matches /d/content/a.eh but not
     * /d/content2/a.eh. The directory itself does not count as inside it. Any IOException gives
     * false, so the caller leaves the file alone.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
            return false;
        }
    }

    /**
     * Starts a book download described by a JSON object. filesize, in megabytes, is required. The
     * method logs free space against the needed space, then stops with code 14 when storage is
     * short or with MelreToAction 0 when offline. Otherwise it shows a horizontal, non-cancelable
     * progress dialog and runs a BackgroundTask on a new thread. Invalid input, a missing filesize
     * or a null activity do nothing and send nothing back to the page.
     */
    @JavascriptInterface
    public void downloadEhBook(String bookJson) {

        HashMap<String, String> userAction = new HashMap<String, String>();
        userAction.put("activity", "DiskDetails");
        if (this.activity != null) {
            Map<String, Object> map = (Map<String, Object>) gson.fromJson(bookJson,
                    Map.class);
            if (map != null && !map.isEmpty() && map.get("filesize") != null) {
                // Gson parses a JSON number as a Double inside a Map, while downloadNewEhBook
                // sends a string. Going through toString handles both: 12.5 and "12.5" both give
                // 12.5.
                Double fileSize = Double.valueOf(map.get("filesize").toString());
                // Converts megabytes to bytes. For example, 12.5 × 1024 × 1024 gives 13107200.
                long neededBytes = (long) (fileSize * 1024.0d * 1024.0d);

                Long totalInternalMemory = Utility.totalMemorySizeOfStorage("internal");
                // The logged figure uses whole megabytes by integer division, so 52428800 bytes is
                // logged as "50 MB".
                userAction.put("details",
                        "{\"Available Space\":\"" + ((totalInternalMemory / 1024) / 1024) +
                                " MB\",\"Total Needed Space\":\"" + fileSize + " MB\"}");
                MelreToServer.saveUserActivity(userAction);
                if (totalInternalMemory < neededBytes) {
                    this.activity.runOnUiThread(new ActionTask(this, 14));
                    return;
                }
                if (!Utility.isInternetAvailable(this.activity)) {
                    this.activity
                            .runOnUiThread(new MelreToAction(this.activity, 0));
                    return;
                }
                // The JSON is parsed a second time with a default Gson. This second map is the one
                // passed to the download and used for the display name.
                Map<String, Object> bookMap = (Map<String, Object>) new com.google.gson.Gson()
                        .fromJson(bookJson, Map.class);
                System.out.println("downloadMap " + bookMap);
                if (bookMap != null) {
                    // The dialog is stored on the activity, so code running there can reach it as
                    // well as the BackgroundTask that receives it.
                    this.activity.progressDialog = new ProgressDialog(this.activity,
                            R.style.ThemeDialogProgress);
                    this.activity.progressDialog.setProgress(0);
                    this.activity.progressDialog
                            .setMessage("Downloading.. " + (String) bookMap.get("filedisplayname"));
                    // Style 1 is ProgressDialog.STYLE_HORIZONTAL, which shows a bar from 0 to the
                    // maximum, as opposed to a spinner.
                    this.activity.progressDialog.setProgressStyle(1);
                    this.activity.progressDialog.setIndeterminate(false);
                    this.activity.progressDialog.setCancelable(false);
                    Drawable p = this.activity.getDrawable(R.drawable.progress_drawable);
                    this.activity.progressDialog.setProgressDrawable(p);
                    this.activity.progressDialog.show();
                    ProgressDialog progressDialog = this.activity.progressDialog;
                    String basePath = this.activity.filesPath;
                    EHWebView activityWebView = this.activity.webView;
                    // The task gets the dialog, book map, files path, activity and web view
                    // through its fields. It runs on a plain thread rather than a pooled executor.
                    final BackgroundTask download = new BackgroundTask();
                    download.progressDialog = progressDialog;
                    download.book = bookMap;
                    download.filesPath = basePath;
                    download.activity = activity;
                    download.webView = activityWebView;
                    new Thread(download).start();
                    return;
                }
                // Reached only if the second parse returns null. In that case no dialog is shown
                // and no thread is started.
                System.out.println("bookJson Is Null");
            }
        }
    }

    /**
     * Acts only when there is no internet connection, posting code 15. When online, this method
     * does nothing itself.
     */
    @JavascriptInterface
    public void downloadExtractEssentialContent() {
        Activity activity = this.activity;
        if (!Utility.isInternetAvailable(activity)) {
            activity.runOnUiThread(new ActionTask(this, 15));
        }

    }

    /**
     * Hands the URL to Utility's DownloadManager helper. If the storage permission is missing, it
     * only asks for the permission and returns, so the page must call again after the permission
     * is granted. Empty URLs and a null context are ignored.
     */
    @JavascriptInterface
    public void downloadFile(
            String url,
            String contentDisposition,
            String mimetype) {

        if (url != null && url.length() != 0 && this.context != null) {
            if (!Utility.checkPermission(context,
                    "WRITE_EXTERNAL_STORAGE")) {
                Utility.requestPermission(context,
                        "WRITE_EXTERNAL_STORAGE");
            } else {
                Utility.downloadFileByDownloadManager(context,
                        url, contentDisposition, mimetype);
            }
        }
    }

    /**
     * Builds the book JSON that downloadEhBook expects from the five chapter preferences, with an
     * empty id, and calls it directly on the same thread. An empty chapterSize makes
     * Double.valueOf("") throw inside downloadEhBook, and the catch below then logs the error.
     */
    @JavascriptInterface
    public void downloadNewEhBook() {
        Context context = this.context;
        if (context != null) {
            try {
                SharedPreferences userSharedPrefs = context.getSharedPreferences(
                        context.getString(R.string.SHARED_PREFERENCE_NAME),
                        Context.MODE_PRIVATE);
                String chapterSize = userSharedPrefs.getString("chapterSize", "");
                String chapterCheckSum = userSharedPrefs.getString("chapterCheckSum", "");
                String chapterName = userSharedPrefs.getString("chapterName", "");
                String chapterDisplayName = userSharedPrefs.getString("chapterDisplayName", "");
                String chapterDownloadUrl = userSharedPrefs.getString("chapterDownloadUrl", "");
                JSONObject bookJson = new JSONObject();
                bookJson.put("filesize", chapterSize);
                bookJson.put("filedisplayname", chapterDisplayName);
                bookJson.put("filename", chapterName);
                bookJson.put("checksum", chapterCheckSum);
                bookJson.put("id", "");
                bookJson.put("downloadlink", chapterDownloadUrl);
                downloadEhBook(bookJson.toString());
            } catch (Exception e) {
                e.printStackTrace(ExceptionLogger.printer(e));
            }

        }
    }

    /**
     * Always returns 0. Update progress is reported through getUpdateBytesDownloaded instead.
     */
    @JavascriptInterface
    public long getBytesDownloaded() {
        return 0;
    }

    /**
     * Returns the value stored under key in the shared credentials store, creating that store over
     * the main preference file if none exists yet. Callers in this class call isEmpty() on the
     * result directly.
     */
    @JavascriptInterface
    public String getCredentials(String key) {
        if (this.credentials == null) {
            this.credentials = new PreferenceStore(this.context,
                    this.context.getString(R.string.SHARED_PREFERENCE_NAME));
        }
        return this.credentials.getValue(key);
    }

    /**
     * Returns the longer side of the web view in pixels, so the answer does not depend on
     * orientation. A 1080×1920 view gives 1920, and -1 is returned when activity is null.
     */
    @JavascriptInterface
    public int getEHWebViewWidth() {
        int size = -1;
        if (this.activity != null) {
            this.activity.webView.getWidth();
            this.activity.webView.getHeight();
            size = Math.max(this.activity.webView.getWidth(),
                    this.activity.webView.getHeight());
        }
        return size;
    }

    /**
     * Posts {"chapterName": …} to the lessons endpoint and waits for the reply on the bridge
     * thread. It returns the server's successMsg object only when that object's
     * lessonDetailsForBook array has at least one entry. Otherwise, including on network or parse
     * errors, it returns "{}".
     */
    @JavascriptInterface
    public String getLessonDetails(String chapterName) {
        JSONObject lessonsDetailsObj = new JSONObject();
        if (context != null) {
            try {
                JSONObject input = new JSONObject();
                input.put("chapterName", chapterName);
                JSONObject result = Utility.sendPostRequest(context
                        .getString(R.string.EH_LESSONSBYCHAPTERNAME), input);
                if (result != null && result.has("successMsg")) {
                    if (result.getJSONObject("successMsg").has("lessonDetailsForBook")) {
                        if (result.getJSONObject("successMsg")
                                .getJSONArray("lessonDetailsForBook").length() > 0) {
                            lessonsDetailsObj = result.getJSONObject("successMsg");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace(ExceptionLogger.printer(e));
            }
        }
        return lessonsDetailsObj.toString();
    }

    /**
     * Reads the school licence id from the credentials store. If no store exists yet, it creates
     * one over the licence preference file. isLicenceValid reads the same key from the main
     * preference file, so the two methods only agree when the same file holds it.
     */
    @JavascriptInterface
    public String getLicenceKey() {
        if (this.credentials == null) {
            this.credentials = new PreferenceStore(this.context,
                    this.context.getString(R.string.SHARED_PREFERENCE_LICENCE));
        }
        return this.credentials.getValue(
                this.context.getString(R.string.SHARED_PREFERENCE_SCHOOLLICENCEID));
    }

    /**
     * Returns {"successMsg": value} for the first row stored under key, with that row's value
     * parsed as a JSON object. If there are no rows, or the stored value is not a JSON object, it
     * returns {"errorMsg": "There is some problem."}. saveMasterData writes these rows.
     */
    @JavascriptInterface
    public String getMasterData(String key) {
        JSONObject obj = new JSONObject();
        try {
            List<MasterData> masterDataList = MisDatabaseUtility
                    .getMISDatabase(this.context)
                    .masterDataDAO()
                    .getMasterDataByKey(key);
            if (masterDataList != null &&
                    masterDataList.size() > 0) {
                obj.put("successMsg",
                        new JSONObject(masterDataList.get(0)
                                .getDataValue()));
            } else {
                obj.put("errorMsg", "There is some problem.");
            }
        } catch (JSONException e) {
            obj = new JSONObject(Collections.singletonMap("errorMsg", "There is some problem."));
        }
        return obj.toString();
    }

    /**
     * Starts from MisSyncManager's usage summary and adds totalDownloadedChapters, the number of
     * EH files in the content folder. The count is a JSON number when there are files and the
     * string "0" when there are none, so the page must accept both types. A JSONException keeps
     * whatever had been built so far.
     */
    @JavascriptInterface
    public String getMis() {
        JSONObject misObj = new JSONObject();
        if (this.context != null) {
            try {
                misObj = new MisSyncManager((MelreTo) this.context).getUsageSummary();
                String basePath = ((MelreTo) this.context).filesPath;
                List<EHFileName> listFile = Utility.getAllEHFiles(new File(((MelreTo) this.context).filesPath, "content").toString());
                listFile.size();
                if (!listFile.isEmpty()) {
                    misObj.put("totalDownloadedChapters", listFile.size());
                } else {
                    misObj.put("totalDownloadedChapters", "0");
                }
            } catch (JSONException e) {
                e.printStackTrace(ExceptionLogger.printer(e));
            }

        }
        return misObj.toString();
    }

    /**
     * Returns 1 for a build whose versionName contains "internal", in any case, and otherwise the
     * number of displays DisplayManager reports. It returns 0 when context is null or the package
     * lookup fails.
     */
    @JavascriptInterface
    public int getNumDisplays() {
        int numDisplays = 0;
        if (this.context != null) {
            DisplayManager displayManager = (DisplayManager) ((MelreTo) this.context)
                    .getSystemService(Context.DISPLAY_SERVICE);
            try {
                PackageInfo pInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                if (pInfo.versionName.toLowerCase().contains("internal")) {
                    numDisplays = 1;
                } else {
                    numDisplays = displayManager.getDisplays().length;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return numDisplays;
    }

    /**
     * Fetches the latest unseen notification for the stored user and returns the server's JSON, or
     * "{}" if there was no reply. It returns {"errorMsg": …} when offline or when no user id is
     * stored. The lookup runs on the bridge thread.
     */
    @JavascriptInterface
    public String getRecentNotificationJSON() {
        JSONObject notificationJsonObj = new JSONObject();
        if (this.context != null) {
            try {
                if (Utility.isInternetAvailable(this.context)) {
                    if (!getCredentials(this.context.getString(R.string.KEY_USER_SEQ_ID)).isEmpty()) {
                        JSONObject input = new JSONObject();
                        // The id is sent as a BigInteger so it appears in the JSON as a number. A
                        // stored id that is not numeric throws NumberFormatException, which the
                        // JSONException catch does not handle.
                        input.put("userSeqId",
                                new BigInteger(getCredentials(this.context
                                        .getString(R.string.KEY_USER_SEQ_ID))));
                        JSONObject result = Utility.sendPostRequest(this.context
                                .getString(R.string.EH_LAST_UNSEEN_NOTIFICATION), input);
                        if (result != null) {
                            notificationJsonObj = result;
                        }
                    } else {
                        notificationJsonObj.put("errorMsg", "User not found.");
                    }
                } else {
                    notificationJsonObj.put("errorMsg",
                            "No Internet.");
                }
            } catch (JSONException e) {
                e.printStackTrace(ExceptionLogger.printer(e));
            }
        }
        return notificationJsonObj.toString();
    }

    /**
     * Reads the live byte count of the update task started by the latest applyUpdates, and returns
     * 0 before the first one.
     */
    @JavascriptInterface
    public long getUpdateBytesDownloaded() {
        if (this.updateTask != null) {
            return this.updateTask.downloadedBytes;
        }
        return 0;
    }

    /**
     * Returns a fixed number written in the code, not a value read from the installed package.
     */
    @JavascriptInterface
    public int getVersionNumber() {
        return 84;
    }

    /**
     * MessageFormat puts lessonId and isChallenge into placeholders {0} and {1} of the URL
     * template. Single quotes in a template are treated as quoting by MessageFormat. The result is
     * loaded on the UI thread with UrlLoadTask mode 1.
     */
    @JavascriptInterface
    public void goLessonPage(String lessonId, String isChallenge) {
        Context context1 = this.context;
        if (context1 != null) {
            String lessonURL = MessageFormat.format(
                    context1.getString(R.string.EH_GO_TOLESSON_URL),
                    lessonId, isChallenge);
            ((MelreTo) context1)
                    .runOnUiThread(new UrlLoadTask(this, lessonURL, 1));
        }
    }

    /**
     * Each goTo method below follows this pattern: if context is set, it posts its own ActionTask
     * code on the UI thread. Contests uses code 3. ActionTask decides what each code does.
     */
    @JavascriptInterface
    public void goToContests() {
        if (this.context != null) {
            ((MelreTo) this.context).runOnUiThread(new ActionTask(this, 3));
        }
    }

    /**
     * Unlike the other navigation methods, this one has no null check and always passes false to
     * loadDashboard.
     */
    @JavascriptInterface
    public void goToDashboard() {
        Utility.loadDashboard(context, false);
    }

    /**
     * The flag depends only on a fixed package-name literal, so the same branch is taken on every
     * call.
     */
    @JavascriptInterface
    public void goToDashboardPage() {
        if ("com.dalnevo.melreto.student".toLowerCase().contains("global")) {
            Utility.loadDashboard(this.context, false);
        } else {
            Utility.loadDashboard(this.context, true);
        }

    }

    @JavascriptInterface
    public void goToEarnPoints() {
        if (this.context != null) {
            ((MelreTo) this.context).runOnUiThread(new ActionTask(this, 8));
        }
    }

    @JavascriptInterface
    public void goToHelpAndSupport() {
        if (this.context != null) {
            ((MelreTo) this.context).runOnUiThread(new ActionTask(this, 5));
        }
    }

    @JavascriptInterface
    public void goToHomeWork() {
        if (this.context != null) {
            ((MelreTo) this.context).runOnUiThread(new ActionTask(this, 4));
        }
    }

    @JavascriptInterface
    public void goToLeaderboard() {
        if (this.context != null) {
            ((MelreTo) this.context).runOnUiThread(new ActionTask(this, 7));
        }
    }

    @JavascriptInterface
    public void goToLiveClasses() {
        if (this.context != null) {
            ((MelreTo) this.context).runOnUiThread(new ActionTask(this, 2));
        }
    }

    @JavascriptInterface
    public void goToMedals() {
        if (this.context != null) {
            ((MelreTo) this.context).runOnUiThread(new ActionTask(this, 9));
        }
    }

    @JavascriptInterface
    public void goToMyPlan() {
        if (this.context != null) {
            ((MelreTo) this.context).runOnUiThread(new ActionTask(this, 6));
        }
    }

    @JavascriptInterface
    public void goToMyProgress() {
        if (this.context != null) {
            ((MelreTo) this.context).runOnUiThread(new ActionTask(this, 11));
        }
    }

    @JavascriptInterface
    public void goToProfilePage() {
        if (this.context != null) {
            ((MelreTo) this.context).runOnUiThread(new ActionTask(this, 0));
        }
    }

    /**
     * Orientation value 0 is SCREEN_ORIENTATION_LANDSCAPE. It is requested before code 1 is
     * posted.
     */
    @JavascriptInterface
    public void goTolearningChannel() {
        if (this.context != null) {
            ((MelreTo) this.context).setRequestedOrientation(0);
            ((MelreTo) this.context).runOnUiThread(new ActionTask(this, 1));
        }
    }

    @JavascriptInterface
    public void gotoPlanRenewalPage() {
        if (this.context != null) {
            ((MelreTo) this.context).runOnUiThread(new ActionTask(this, 13));
        }
    }

    /**
     * Builds an RTMUserActivity row from the stored ids, OS details, the server session id and the
     * local time, plus optional fields from the page JSON, and inserts it into the MIS database.
     * It returns {"result":"Success"} or {"result":"Error, …"}. activity is used for the null
     * check, but the user id and database come through context, so both fields must be set.
     */
    @JavascriptInterface
    public String insertUserActivity(String json) {
        Context initialContext = this.context;
        JSONObject result = new JSONObject();
        try {
            Context context2 = this.activity;
            if (context2 != null) {
                JSONObject input = new JSONObject(json);
                RTMUserActivity userActivity = new RTMUserActivity();
                // The application id is parsed from a string resource, and NumberFormatException
                // is not caught here.
                userActivity
                        .setApplSeqId(
                                Integer.parseInt(context2.
                                        getString(R.string.RTM_APPL_SEQ_ID)));
                String rtmUserSeqId = getCredentials(initialContext.
                        getString(R.string.KEY_USER_SEQ_ID));
                // The user id is optional, so a row can be stored without one when no id has been
                // saved yet.
                if (rtmUserSeqId != null && !rtmUserSeqId.isEmpty()) {
                    userActivity.setUserSeqId(Integer.parseInt(rtmUserSeqId));
                }
                userActivity.setUdiseCode(getCredentials(this.activity.getString(R.string.KEY_UDISE)));
                userActivity.setSerialString(getCredentials(this.activity.getString(R.string.KEY_DEVICE_ID)));
                userActivity.setOs(Utility.getAndroidOsInfo());
                userActivity.setSessionId(MelreToServer.sessionId);
                // Locale.US keeps the digits ASCII whatever the device language. The time is local
                // time with no zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                userActivity.setUserActivityTime(sdf.format(new Date()));
                userActivity.setUsageType("ONLINE");
                if (input.has("board")) {
                    userActivity.setBoard(input.getString("board"));
                }
                if (input.has("activityId")) {
                    userActivity.setActivityId(input.getInt("activityId"));
                }
                // An empty activityKey or ehBookFileName is treated the same as an absent one and
                // leaves the field unset.
                if (input.has("activityKey") && !input.getString("activityKey").isEmpty()) {
                    userActivity.setActivityKey(input.getString("activityKey"));
                }
                if (input.has("levelModuleListId")) {
                    userActivity.setLevelModuleListId(input.getInt("levelModuleListId"));
                }
                if (input.has("ehBookFileName") && !input.getString("ehBookFileName")
                        .isEmpty()) {
                    userActivity.setEhBookFileName(input.getString("ehBookFileName"));
                }
                if (input.has("pageNo")) {
                    userActivity.setPageNo(input.getInt("pageNo"));
                }
                if (input.has("details")) {
                    // details must be a JSON object. A string or array throws JSONException, and
                    // the page then gets an error result. When details is missing, "{}" is stored.
                    userActivity.setDetails(input.getJSONObject("details").toString());
                } else {
                    userActivity.setDetails(new JSONObject().toString());
                }
                MisDatabaseUtility
                        .getMISDatabase(initialContext)
                        .rtmUserActivityDAO()
                        .insertAll(userActivity);
                result.put("result", "Success");
            } else {
                result.put("result", "Error, null Context.");
            }
        } catch (JSONException e) {
            // The error message from the failed JSON step is returned to the page as part of the
            // result string.
            result = new JSONObject(Collections.singletonMap("result", "Error, " + e.getMessage()));
        }
        return result.toString();
    }

    @JavascriptInterface
    public boolean isBooksAvailable() {
        return activity.hasContentFiles();
    }

    /**
     * Returns {"isChromeInstalled": true|false}. getPackageInfo throws NameNotFoundException when
     * the package is absent, and that is the path that reports false. false is set first, so a
     * null context still returns a valid answer.
     */
    @JavascriptInterface
    public String isChromeInstalled() {
        JSONObject result = new JSONObject();
        try {
            result.put("isChromeInstalled", false);
            if (this.context != null) {
                PackageInfo info = null;
                try {
                    info = this.context.getPackageManager().
                            getPackageInfo("com.android.chrome", 0);

                    if (info != null) {
                        result.put("isChromeInstalled", true);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace(ExceptionLogger.printer(e));
                    result.put("isChromeInstalled", false);
                }
                result.toString();
            }
        } catch (JSONException e1) {
            e1.printStackTrace(ExceptionLogger.printer(e1));
        }
        return result.toString();
    }

    @JavascriptInterface
    public boolean isInternetAvailable() {
        return Utility.isInternetAvailable(context);
    }

    /**
     * Returns false without any check when the stored licence id is missing, empty, or equal to
     * the default key, ignoring case. Otherwise it runs an UpdateCheckTask in mode 0 synchronously
     * through checkLocalUpdate, with data "local" and success false, and returns that result.
     * nullifyLicence removes the id, which makes this return false.
     */
    @JavascriptInterface
    public boolean isLicenceValid() {
        boolean isKeyValid = false;
        if (this.context != null) {
            SharedPreferences userSharedPrefs = this.context.getSharedPreferences(
                    this.context.getString(R.string.SHARED_PREFERENCE_NAME),
                    Context.MODE_PRIVATE);
            String licenceKey = userSharedPrefs.getString(this.context.
                    getString(R.string.SHARED_PREFERENCE_SCHOOLLICENCEID), "");
            if (licenceKey != null && !licenceKey.isEmpty()
                    && !licenceKey.equalsIgnoreCase(this.context.getString(
                    R.string.RTM_DEFAULT_KEY))) {
                final UpdateCheckTask task = new UpdateCheckTask(0);
                WeakReference activity = new WeakReference(((MelreTo) this.context));
                task.activityRef = activity;
                task.preferences = new PreferenceStore((Context) task.activityRef.get(),
                        ((MelreTo) task.activityRef.get()).
                                getString(R.string.SHARED_PREFERENCE_NAME));
                task.data = ("local");
                task.success = false;
                isKeyValid = task.checkLocalUpdate();
            }
        }
        return isKeyValid;
    }

    @JavascriptInterface
    public boolean isSpeaking() {
        return false;
    }

    /**
     * launchMelreTo uses the static MelreTo.activeInstances counter. Only when it is 0 does it
     * start InitTask on a new thread and schedule ActivitySyncTask. Every call then increments the
     * counter and posts code 21. A second launch while the counter is above zero therefore skips
     * the init and does not add another timer.
     */
    @JavascriptInterface
    public void launchMelreTo() {
        Context context = this.context;
        if (context != null) {
            System.out.println(
                    "count : " + MelreTo.activeInstances);
            if (MelreTo.activeInstances == 0) {
                try {
                    InitTask initTask = new InitTask(0);
                    new Thread(initTask).start();
                } catch (Exception e) {
                    e.printStackTrace(ExceptionLogger.printer(e));
                }
                Object lock = MisSyncManager.lock;
                MelreTo activity = (MelreTo) context;
                // The period is a string resource in milliseconds. A value that is not numeric
                // throws NumberFormatException before any timer is created.
                long applicationTimerPeriod = Long
                        .parseLong(activity.getApplicationContext().getString(
                                R.string.MIS_ACTIVITY_TIMER_PERIOD));
                ActivitySyncTask activitySyncTask = new ActivitySyncTask(activity);
                // A daemon Timer does not keep the process alive on its own.
                Timer appActivityTimer = new Timer(true);
                // The first run comes after 60000 ms, one minute, and later runs keep a fixed
                // rate. For example, a 300000 ms period runs at minutes 1, 6 and 11, and runs that
                // were missed are caught up.
                appActivityTimer.scheduleAtFixedRate(activitySyncTask, 60000,
                        applicationTimerPeriod);
            }
            MelreTo.activeInstances++;

            ((MelreTo) this.context).runOnUiThread(new ActionTask(this, 21));
        }
    }

    /**
     * Requests a school licence. The user id string "USER" followed by the stored id is encrypted
     * with an RSA public key read from an asset and Base64 encoded. It is sent by
     * SchoolLicenseTask together with device, OS and date fields. When offline, the method posts
     * code 10 and stops. Example: stored id 1234 gives "USER1234", and a missing id gives just
     * "USER".
     */
    @JavascriptInterface
    public void licenseRTM() {
        Context context = this.context;
        String userId = "USER" + this.getCredentials(context.getString(R.string.KEY_USER_SEQ_ID));
        context.getSharedPreferences(
                context.getString(R.string.SHARED_PREFERENCE_NAME),
                Context.MODE_PRIVATE);
        boolean result = Utility.isInternetAvailable(context);
        Activity activity = this.activity;
        if (!result) {
            context.getString(R.string.INTERNET_CONNECTION_NOT_AVAILABLE);
            activity
                    .runOnUiThread(new ActionTask(this, 10));
            return;
        }
        Cipher rsa = null;
        PublicKey pub = null;
        String encText = "";
        try {
            rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        } catch (NoSuchPaddingException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        }
        try {
            InputStream inputS = context.getAssets()
                    .open(context.getString(R.string.RSA_KEYFILE));

            // The whole asset is read in a single read into a buffer sized from available().
            byte[] keyBytes = new byte[inputS.available()];
            inputS.read(keyBytes);
            inputS.close();
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory publicKeyFactory = KeyFactory.getInstance("RSA");
            // If loading the key fails, pub stays null. The init below then throws
            // InvalidKeyException, which is caught, and encText stays "", so the request is sent
            // with an empty licence value.
            pub = publicKeyFactory.generatePublic(keySpec);
        } catch (
                IOException
                        | NoSuchAlgorithmException
                        | InvalidKeySpecException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        }
        try {
            rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, pub);
            byte[] bytesEncrypted = rsa.doFinal(userId.getBytes("UTF-8"));
            // Base64.DEFAULT inserts line breaks into long output and ends it with a newline, and
            // those characters are sent as they are.
            encText = Base64.encodeToString(bytesEncrypted,
                    Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        } catch (InvalidKeyException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        } catch (BadPaddingException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        } catch (NoSuchPaddingException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        }
        HashMap<String, String> data = new HashMap<>();
        ContentResolver cResolver = context.getContentResolver();
        // The device id parameter comes from kh.z(), which is built over the content resolver.
        a2_2 kh = new a2_2(cResolver);
        // The auth code is 19, or 23 when the fixed package literal contains "global".
        int applSeqId = 19;
        if ("com.dalnevo.melreto.student".toLowerCase().contains("global")) {
            applSeqId = 23;
        }
        data.put(context.getString(R.string.KEY_AUTHCODE), Integer.toString(applSeqId));
        data.put(context.getString(R.string.KEY_DEVICE_ID), kh.z());
        data.put(context.getString(R.string.KEY_USER_BASED_LICENSE), encText);
        // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND. Setting them to 0
        // gives today at midnight local time, so 14:35:20 becomes 00:00:00. Milliseconds are left
        // unchanged.
        Calendar cal = Calendar.getInstance();
        cal.set(11, 0);
        cal.set(12, 0);
        cal.set(13, 0);
        SimpleDateFormat sdf = new SimpleDateFormat(
                context.getString(R.string.KEY_DATETIME_FORMAT), Locale.US);
        data.put(context.getString(R.string.KEY_CURRENT_DATE), sdf.format(cal.getTime()));
        sdf = new SimpleDateFormat(context.getString(R.string.KEY_DATETIME_FORMAT),
                Locale.US);
        String currentDateandTime = sdf.format(cal.getTime());
        data.put(context.getString(R.string.KEY_LOCALIP), "36");
        data.put(context.getString(R.string.KEY_OS_DETAILS), "Android");
        data.put(context.getString(R.string.KEY_DEVICE_BRAND), Build.MODEL);
        data.put(context.getString(R.string.KEY_OS_VERSION),
                String.valueOf(Build.VERSION.SDK_INT));
        String url = context.getString(R.string.EH_SCHOOLLICENSE);
        // The task holds the activity only through a weak reference. It is given the endpoint,
        // parameters, an empty result map and the plain userId.
        SchoolLicenseTask licenseTask = new SchoolLicenseTask();
        licenseTask.activityRef = (new WeakReference(activity));
        licenseTask.url = url;
        licenseTask.params = data;
        licenseTask.result = (new HashMap());
        licenseTask.userId = userId;
        licenseTask.execute();
    }

    /**
     * Clears the licence in two separate commits. In SharedPreferences, putString with a null
     * value removes the key, so isLicenceValid afterwards reads "" and returns false. The auth key
     * is kept but set to the empty string.
     */
    @JavascriptInterface
    public void nullifyLicence() {
        Activity activity = this.activity;
        SharedPreferences userSharedPrefs = activity.getSharedPreferences(
                activity.getString(R.string.SHARED_PREFERENCE_NAME),
                Context.MODE_PRIVATE);
        String licenceKey = activity.getString(R.string.SHARED_PREFERENCE_SCHOOLLICENCEID);
        SharedPreferences.Editor licenceEditor = userSharedPrefs.edit();
        licenceEditor.putString(licenceKey, null);
        licenceEditor.commit();
        String authKey = activity.getString(R.string.SHARED_PREFERENCE_AUTH_KEY);
        SharedPreferences.Editor authEditor = userSharedPrefs.edit();
        authEditor.putString(authKey, "");
        authEditor.commit();
    }

    /**
     * URLs containing learningchannel, homework or contests, in any case, open inside the app's
     * web view with UrlLoadTask mode 0 when that view exists, unless the fixed package literal
     * contains "global". Every other URL, and those same URLs when there is no web view, goes to
     * an ACTION_VIEW intent for another app.
     */
    @JavascriptInterface
    public void openInBrowser(String url) {
        if (this.context != null) {
            if ((url.toLowerCase().contains("learningchannel") || url.toLowerCase().contains("homework") ||
                    url.toLowerCase().contains("contests")) &&
                    !"com.dalnevo.melreto.student".toLowerCase().contains("global")) {
                if (((MelreTo) this.context).webView != null) {
                    ((MelreTo) this.context)
                            .runOnUiThread(new UrlLoadTask(this, url, 0));
                } else {
                    this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                }

            } else {
                this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            }

        }

    }

    /**
     * setPackage limits the intent to com.android.chrome, and startActivity throws
     * ActivityNotFoundException when it is not installed. Pair this with isChromeInstalled.
     */
    @JavascriptInterface
    public void openInChrome(String url) {
        if (url != null && this.context != null) {
            Intent chromeIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            chromeIntent.setPackage("com.android.chrome");
            this.context.startActivity(chromeIntent);
        }
    }

    /**
     * Refreshes the webView field from the activity, then runs the page's stopAudio() through
     * UrlLoadTask mode 0 on the UI thread. stop does exactly the same.
     */
    @JavascriptInterface
    public void pause() {
        this.webView = activity.webView;
        activity.runOnUiThread(new UrlLoadTask(this, "javascript:stopAudio();", 0));
    }

    @JavascriptInterface
    public void printVoiceInfo() {
    }

    /**
     * The first argument of each pair is used as the key and the second as the value. So ("7",
     * "A", "3", "B") stores "A" under key "7" and "B" under key "3".
     */
    @JavascriptInterface
    public void saveCredentials(String userSeqId, String displayName, String unitSeqId,
                                String unitName) {
        if (this.credentials == null) {
            this.credentials = new PreferenceStore(this.context,
                    this.context.getString(R.string.SHARED_PREFERENCE_NAME));
        }
        this.credentials.setValue(userSeqId, displayName);
        this.credentials.setValue(unitSeqId, unitName);
    }

    /**
     * Queues one leaderboard row for the stored user with an activity key, details and a
     * timestamp. syncLeaderboardActivity sends these rows later. The stored user id must be
     * numeric, and BigInteger.intValue keeps only its low 32 bits. The time pattern uses the
     * default locale and carries no zone.
     */
    @JavascriptInterface
    public void saveLeaderboardActivity(String key, String details) {
        if (this.context != null) {
            BigInteger userSeqId = new BigInteger(getCredentials(this.context
                    .getString(R.string.KEY_USER_SEQ_ID)));
            LeaderBoardActivity leaderActivity = new LeaderBoardActivity();
            leaderActivity.setActivityKey(key);
            // Blank details become "{}" because the sync parses every stored details string as a
            // JSON object.
            details = details.trim().isEmpty() ? "{}" : details;
            leaderActivity.setActivityDetails(details);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss");
            leaderActivity.setEntryTime(simpleDateFormat
                    .format(new Date()));
            leaderActivity.setUserSeqId(userSeqId.intValue());
            MisDatabaseUtility
                    .getMISDatabase(this.context)
                    .leaderBoardDAO()
                    .insert(leaderActivity);
        }
    }

    /**
     * Upserts by key: it updates the first row found for key, or inserts a new one, stamping both
     * with the local time. It returns {"result":"Success"}, or "{}" if the put fails. The value is
     * stored unchanged, but getMasterData only returns values that parse as a JSON object.
     */
    @JavascriptInterface
    public String saveMasterData(String key, String value) {
        Context initialContext = this.context;
        JSONObject obj = new JSONObject();
        try {
            List<MasterData> masterDataList = MisDatabaseUtility
                    .getMISDatabase(initialContext)
                    .masterDataDAO()
                    .getMasterDataByKey(key);
            if (masterDataList != null &&
                    masterDataList.size() > 0) {
                MasterData data = masterDataList.get(0);
                data.setDataValue(value);
                data.setEntryTime(new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                MisDatabaseUtility
                        .getMISDatabase(initialContext).masterDataDAO()
                        .update(data);
            } else {
                MasterData masterData = new MasterData();
                masterData.setDataKey(key);
                masterData.setDataValue(value);
                masterData.setEntryTime(new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                MisDatabaseUtility
                        .getMISDatabase(initialContext)
                        .masterDataDAO()
                        .insertAll(masterData);
            }
            obj.put("result", "Success");
        } catch (JSONException e) {
            // intentionally left blank
        }

        return obj.toString();
    }

    /**
     * Adds time to a running total kept as a string preference. For example, stored "45000" plus
     * 30000 stores "75000". syncLeaderboardActivity divides this total by 60000 to get whole
     * minutes, so it is treated as milliseconds.
     */
    @JavascriptInterface
    public void saveReadingTextBookTimer(int time) {
        Context context = this.context;
        if (context != null) {
            SharedPreferences userSharedPrefs = context.getSharedPreferences(context
                    .getString(R.string.SHARED_PREFERENCE_NAME), Context.MODE_PRIVATE);
            if (userSharedPrefs.contains("readingTextbookActivityTimer") &&
                    userSharedPrefs.getString("readingTextbookActivityTimer", "") != null) {
                // A stored value that is not an integer makes parseInt throw, and nothing is
                // caught here.
                time = Integer.parseInt(userSharedPrefs.getString("readingTextbookActivityTimer",
                        "")) + time;
                String readTextBookTimer = time + "";
                SharedPreferences.Editor prefsEditor = userSharedPrefs.edit();
                prefsEditor.putString("readingTextbookActivityTimer", readTextBookTimer);
                prefsEditor.commit();
            } else {
                String readTextBookTimer = time + "";
                SharedPreferences.Editor prefsEditor = userSharedPrefs.edit();
                prefsEditor.putString("readingTextbookActivityTimer", readTextBookTimer);
                prefsEditor.commit();
            }
        }
    }

    /**
     * Orientation value 0 is SCREEN_ORIENTATION_LANDSCAPE.
     */
    @JavascriptInterface
    public void setLandscape() {
        if (this.context != null) {
            ((MelreTo) this.context).setRequestedOrientation(0);
        }
    }

    /**
     * Tells the server a notification was seen and returns its reply. When notificationBy is empty
     * or notificationId is 0, nothing is sent and "{}" comes back without an errorMsg. Offline and
     * missing-user cases return the same error messages as getRecentNotificationJSON.
     */
    @JavascriptInterface
    public String setNotificationSeenStatus(String notificationBy, int notificationId) {
        JSONObject notificationJsonObj = new JSONObject();
        if (this.context != null) {
            try {
                if (Utility.isInternetAvailable(this.context)) {
                    if (!getCredentials(this.context.getString(R.string.KEY_USER_SEQ_ID)).isEmpty()) {
                        if (notificationBy != null && !notificationBy.isEmpty()
                                && notificationId != 0) {
                            JSONObject input = new JSONObject();
                            input.put("userSeqId",
                                    new BigInteger(
                                            getCredentials(this.context
                                                    .getString(R.string.KEY_USER_SEQ_ID))));
                            input.put("notificationBy", notificationBy);
                            input.put("notificationId", notificationId);
                            JSONObject result = Utility.sendPostRequest(this.context
                                    .getString(R.string.EH_NOTIFICATION_STATUS), input);
                            if (result != null) {
                                notificationJsonObj = result;
                            }
                        }
                    } else {
                        notificationJsonObj.put("errorMsg", "User not found.");
                    }
                } else {
                    notificationJsonObj.put("errorMsg",
                            "No Internet.");
                }
            } catch (JSONException e) {
                e.printStackTrace(ExceptionLogger.printer(e));
            }
        }
        return notificationJsonObj.toString();
    }

    /**
     * Orientation value 1 is SCREEN_ORIENTATION_PORTRAIT.
     */
    @JavascriptInterface
    public void setPotrait() {
        if (this.context != null) {
            ((MelreTo) this.context).setRequestedOrientation(1);
        }
    }

    @JavascriptInterface
    public void setSpeakingRate(String rate) {
    }

    @JavascriptInterface
    public void setWindowFullScreen(boolean state) {
        Activity activity = this.activity;
        if (state) {
            // Full screen
            activity.runOnUiThread(
                    new ActionTask(this,
                            16));
        } else {
            // Get out of full screen
            activity.runOnUiThread(
                    new ActionTask(this,
                            17));
        }
    }

    /**
     * Opens the system chooser for a plain-text ACTION_SEND with no title, so the user picks the
     * target app.
     */
    @JavascriptInterface
    public void shareAndroidText(String text) {
        Context context = this.context;
        if (context != null) {
            Intent sharingIntent = new Intent();
            sharingIntent.setAction("android.intent.action.SEND");
            sharingIntent.putExtra("android.intent.extra.TEXT", text);
            sharingIntent.setType("text/plain");
            context.startActivity(Intent.createChooser(sharingIntent, null));
        }
    }

    @JavascriptInterface
    public void speak(String text, int delay, boolean canSpeakNanny) {
    }

    /**
     * Identical to pause: it refreshes webView and runs stopAudio() on the UI thread.
     */
    @JavascriptInterface
    public void stop() {
        this.webView = activity.webView;
        activity.runOnUiThread(new UrlLoadTask(this, "javascript:stopAudio();", 0));
    }

    /**
     * Posts code 12 on the UI thread only when context is set.
     */
    @JavascriptInterface
    public void stopChapterMis() {
        if (this.context != null) {
            ((MelreTo) this.context).runOnUiThread(new ActionTask(this, 12));
        }
    }

    // Synchronized so that concurrent calls do not post the same activities more than once
    @JavascriptInterface
    public synchronized void syncLeaderboardActivity(String responseBody) {
        // Runs in three steps. First, a reading-timer total above one minute becomes a
        // READING_TEXTBOOKS row. Second, when online with a user id, the rows from
        // getLastActivities are posted and, if the reply has a score, deleted. Third, the score
        // from the newest reply, or from the caller's responseBody when nothing was sent, is
        // pushed to the page with ScoreUpdater.
        try {
            if (this.context != null) {
                Context initialContext = this.context;
                SharedPreferences userSharedPrefs = initialContext.getSharedPreferences(initialContext
                        .getString(R.string.SHARED_PREFERENCE_NAME), Context.MODE_PRIVATE);
                if (userSharedPrefs.contains("readingTextbookActivityTimer") &&
                        userSharedPrefs.getString("readingTextbookActivityTimer", "") != null) {
                    int time = Integer.parseInt(userSharedPrefs.getString("readingTextbookActivityTimer", ""));
                    // The minutes go to the leaderboard only once a user id is stored to hold them.
                    if (time > 60000 && !getCredentials(initialContext.getString(R.string.KEY_USER_SEQ_ID)).isEmpty()) {
                        // Example: time 150000 gives 2 minutes, and the remainder of 30000 ms is
                        // written back for the next sync. Exactly 60000 does not pass the strict >
                        // test, so it waits.
                        int minutes = time / 60000;
                        JSONObject activityMap = new JSONObject();
                        activityMap.put("timeSpend", minutes);
                        saveLeaderboardActivity("READING_TEXTBOOKS", activityMap.toString());

                        String leftTimer = time % 60000 + "";
                        SharedPreferences.Editor prefsEditor = userSharedPrefs.edit();
                        prefsEditor.putString("readingTextbookActivityTimer", leftTimer);
                        prefsEditor.commit();
                    }
                }
                if ((Utility.isInternetAvailable(initialContext)) &&
                        (!getCredentials(initialContext.getString(R.string.KEY_USER_SEQ_ID)).isEmpty())) {
                    // The id is reduced to an int for the query, the same way
                    // saveLeaderboardActivity stores it.
                    BigInteger userSeqId = new BigInteger(getCredentials(initialContext.getString(R.string.KEY_USER_SEQ_ID)));

                    List<LeaderBoardActivity> lastActivities =
                            MisDatabaseUtility.getMISDatabase(initialContext).leaderBoardDAO()
                                    .getLastActivities(userSeqId.intValue());

                    if (lastActivities != null && !lastActivities.isEmpty()) {
                        JSONObject input = new JSONObject();
                        JSONArray activityArray = new JSONArray();
                        input.put("userSeqId", userSeqId);
                        for (LeaderBoardActivity leaderActivity : lastActivities) {
                            JSONObject activityMap = new JSONObject();
                            activityMap.put("activityKey", leaderActivity.getActivityKey());
                            // Each stored details string is parsed as a JSON object, so one row
                            // that is not an object throws and stops the whole batch before
                            // anything is sent.
                            activityMap.put("activityMap", new JSONObject(leaderActivity
                                    .getActivityDetails()));
                            activityMap.put("activityDate", leaderActivity.getEntryTime());
                            activityArray.put(activityMap);

                        }
                        input.put("activities", activityArray);
                        JSONObject result = Utility.sendPostRequest(initialContext
                                .getString(R.string.EH_SYNC_LEADERBOARD), input);

                        // Rows are deleted only after the server reply contains score. On any
                        // other reply they stay in the database for the next sync.
                        if (result != null && result.has("score")) {

                            MisDatabaseUtility.getMISDatabase(initialContext)
                                    .leaderBoardDAO()
                                    .delete(lastActivities);
                            // A batch of exactly 20 triggers another pass with this reply as
                            // responseBody. Java monitors are reentrant, so the recursive call
                            // does not deadlock. The early return means only the innermost pass
                            // pushes the score to the page.
                            if (lastActivities.size() == 20) {
                                syncLeaderboardActivity(result.toString());
                                return;
                            }
                            // The fresh reply replaces the caller's responseBody, so the page
                            // receives the score from this sync rather than the older one passed
                            // in.
                            responseBody = result.toString();
                        }
                    }
                }
            }
            // A null or blank body pushes nothing. That happens, for example, when the caller
            // passed nothing and no sync reply arrived.
            if (responseBody != null && !responseBody.trim().isEmpty()) {
                JSONObject obj = new JSONObject(responseBody);
                String json = obj.getString("score");
                // The score is pushed with ScoreUpdater mode 1 on the UI thread, and only if the
                // activity still has a web view.
                if (this.context != null &&
                        ((MelreTo) this.context).webView != null) {
                    ((MelreTo) this.context)
                            .runOnUiThread(new ScoreUpdater(this, 1, json));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        }
    }
}
