/*
 * Static helpers for the app's screens and JS bridge. They read .eh books (zip archives) into the
 * JSON and bytes the page asks for, fetch and post over HTTP with 15-second timeouts, and download
 * books through a .part file with size and MD5 checks. They also size storage, check permissions
 * and load the dashboard. Each book read opens the zip afresh and closes it before returning, so
 * no file handle is held between calls. Failures are logged through ExceptionLogger and become
 * null, false, an empty array or an "error" JSON; only getFileBytes and extractZipFile pass
 * IOException on.
 */
package com.dalnevo.melreto.utility;

import app.jsbridge.LogFileFilter;

import logging.ExceptionLogger;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.URLUtil;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.ui.MelreTo;
import com.eh.rtm.book.EHFileName;
import com.eh.rtm.book.WpContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's static helpers: book files, downloads, HTTP, storage, permissions and the dashboard.
 *
 * A book file ({@code <name>.eh} under files/content) is a zip: {@code book.json} (the book's
 * {@code title}), one JSON object per page at {@code <chapterNo>/<pageNo>.json}, for each voice the
 * page's word timings at {@code <chapterNo>/<pageNo>_<voiceName>.json} (an array of
 * {@code [syncInfoId, startSeconds, endSeconds, "word"]}, read with {@link WpContent}), and the
 * images at the paths the pages name.
 */
public final class Utility {

    /** One id per run of the app, stored with every activity and workbook answer. */
    public static String sessionId = UUID.randomUUID().toString();

    /**
     * Used as both the connect and the read timeout, in milliseconds, by every HttpURLConnection
     * opened here.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Private, so the all-static class is never instantiated.
     */
    private Utility() {
    }

    public static String getAndroidOsInfo() {
        // Gives a string of the form "Android <release> (SDK <level>)", from the running device's
        // release name and numeric API level.
        return "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")";
    }

    /** True when the user's id saved by the bridge (saveCredentials / addToSharedPrefs) is there. */
    public static boolean allUserDetailsPresent(Context context) {
        // Reads the app-private preferences file named by the SHARED_PREFERENCE_NAME resource; a
        // missing key yields the "" default.
        SharedPreferences prefs = context.getSharedPreferences(
                context.getString(R.string.SHARED_PREFERENCE_NAME), Context.MODE_PRIVATE);
        String userSeqId = prefs.getString(context.getString(R.string.KEY_USER_SEQ_ID), "");
        // A value made only of spaces counts as absent, as does a missing key.
        return userSeqId != null && !userSeqId.trim().isEmpty();
    }

    /**
     * Loads the dashboard into MelreTo's WebView on the UI thread. With clearHistory the pages
     * left behind are dropped, so Back from the dashboard leaves instead of returning to them.
     */
    public static void loadDashboard(Context context, final boolean clearHistory) {
        // The cast needs the caller to pass the MelreTo activity itself; any other Context throws
        // ClassCastException here.
        final MelreTo melreTo = (MelreTo) context;
        final String url;
        if ("com.dalnevo.melreto.student".toLowerCase().contains("global")) {
            url = melreTo.getString(R.string.url_dashboard_v2);
        } else {
            url = melreTo.getString(R.string.url_dashboard);
        }
        // The URL is chosen on the calling thread, but the WebView is touched only on the UI
        // thread, which WebView requires.
        melreTo.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable rather than before posting, so the field is read at
                // the moment the UI thread runs it.
                if (melreTo.webView != null) {
                    melreTo.webView.loadUrl(url);
                    if (clearHistory) {
                        melreTo.webView.clearHistory();
                    }
                }
            }
        });
    }

    /** True when the file starts with the 16-byte SQLite 3 header. */
    public static boolean checkValidSqliteHeader(File file) {
        // SQLite 3 files begin with the text "SQLite format 3" followed by a NUL byte, 16 bytes in
        // all.
        byte[] header = new byte[16];
        try (InputStream in = new FileInputStream(file)) {
            // IOUtils.read fills as much of the buffer as the stream holds, so a file shorter than
            // 16 bytes returns fewer and is rejected.
            if (IOUtils.read(in, header) < header.length) {
                return false;
            }
        } catch (IOException e) {
            // A missing or unreadable file is treated as not SQLite.
            e.printStackTrace(ExceptionLogger.printer(e));
            return false;
        }
        // US-ASCII gives one byte per character, so the expected array is exactly 16 bytes
        // including the trailing zero.
        return Arrays.equals(header, "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII));
    }

    /** Copies the prepackaged database from the assets to the app's database path. */
    public static void copyMISDatabase(Context context, String assetPath, String targetPath) {
        File target = new File(targetPath);
        // Parent folders are made first, because FileOutputStream does not create them.
        target.getParentFile().mkdirs();
        AssetManager assets = context.getAssets();
        try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(target)) {
            IOUtils.copy(in, out);
        } catch (IOException e) {
            // A half-written copy is removed, so a failed copy does not leave a partial database
            // at the target path.
            target.delete();
            e.printStackTrace(ExceptionLogger.printer(e));
        }
    }

    public static boolean isInternetAvailable(Context context) {
        // A null context and an absent connectivity service both answer false rather than throw.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // getActiveNetworkInfo is null when there is no default network; otherwise isConnected
        // decides the answer.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The .eh book files in dir (empty when there are none). */
    public static List<EHFileName> getAllEHFiles(String dir) {
        List<EHFileName> books = new ArrayList<>();
        // listFiles returns null when dir is missing or not a folder, which the check below turns
        // into an empty list.
        File[] files = new File(dir).listFiles(new LogFileFilter(0));
        if (files != null) {
            // Sorted by path, so the list comes out in the same order on every call, whatever
            // order the file system lists.
            Arrays.sort(files);
            for (File file : files) {
                // Folders that pass the filter are skipped; only regular files become books.
                if (file.isFile()) {
                    books.add(new EHFileName(getEhBookName(file.getPath()), file.getAbsolutePath()));
                }
            }
        }
        return books;
    }

    /** The book's name: its file name without the ".eh" ending. */
    public static String getEhBookName(String ehBookPath) {
        // Trimmed first, so " /x/content/Maths.eh " gives "Maths"; a name without ".eh" comes back
        // whole.
        String name = new File(ehBookPath.trim()).getName();
        if (name.endsWith(".eh")) {
            name = name.substring(0, name.length() - ".eh".length());
        }
        return name;
    }

    /** The library: a JSON array with each downloaded book's name, title, path and size. */
    public static String getStudyMaterial(String dir) {
        // Each book adds one object, in the order getAllEHFiles sorted them.
        JSONArray library = new JSONArray();
        for (EHFileName book : getAllEHFiles(dir)) {
            JSONObject entry = new JSONObject();
            // The file name is the fallback title, kept when book.json is missing, unreadable or
            // has no title.
            String title = book.getName();
            try (ZipFile zip = new ZipFile(book.getPath())) {
                ZipEntry info = zip.getEntry("book.json");
                if (info != null) {
                    JSONObject bookInfo = new JSONObject(readEntry(zip, info));
                    title = bookInfo.optString("title", title);
                }
            } catch (Exception e) {
                // A bad zip loses only the title; the book still appears in the list.
                e.printStackTrace(ExceptionLogger.printer(e));
            }
            try {
                entry.put("name", book.getName());
                entry.put("title", title);
                entry.put("ehBookPath", book.getPath());
                // File.length gives the size in bytes, and 0 if the file has vanished in between.
                entry.put("size", new File(book.getPath()).length());
            } catch (Exception e) {
                e.printStackTrace(ExceptionLogger.printer(e));
            }
            library.put(entry);
        }
        return library.toString();
    }

    /**
     * A page of a book: the page's JSON with the chosen voice's word timings ("wordPositions",
     * [syncInfoId, start, end, word] with the times in seconds divided by speed), or an "error".
     */
    public static String getJsonData(String ehBookPath, String chapterNo, String pageNo,
                                     String voiceName, String speed) {
        // The zip is opened for each request and closed by try-with-resources on every exit,
        // including the error returns.
        try (ZipFile zip = new ZipFile(ehBookPath)) {
            ZipEntry pageEntry = zip.getEntry(chapterNo + "/" + pageNo + ".json");
            if (pageEntry == null) {
                // Pages are looked up by the exact path chapterNo/pageNo.json; for example,
                // chapter "3", page "12" reads "3/12.json".
                return "{\"error\":\"Page not found.\"}";
            }
            JSONObject page = new JSONObject(readEntry(zip, pageEntry));
            // A speed that is not a number, or is zero or negative, falls back to 1.0, so the
            // division below never divides by 0 or flips the sign.
            double rate = 1.0d;
            try {
                rate = Double.parseDouble(speed);
            } catch (NumberFormatException e) {
                rate = 1.0d;
            }
            if (rate <= 0) {
                rate = 1.0d;
            }
            JSONArray positions = new JSONArray();
            // A voice with no timing file leaves wordPositions an empty array instead of failing
            // the page.
            ZipEntry voiceEntry = zip.getEntry(chapterNo + "/" + pageNo + "_" + voiceName + ".json");
            if (voiceEntry != null) {
                WpContent[] words = WpContent.getWpJsonArray(readEntry(zip, voiceEntry));
                if (words != null) {
                    for (WpContent word : words) {
                        JSONArray position = new JSONArray();
                        position.put(word.getSyncInfoId());
                        // Times are scaled to the playback speed: at speed "1.5" a word from 3.0 s
                        // to 4.5 s is given as 2.0 s to 3.0 s.
                        position.put(Double.parseDouble(word.getStartTime()) / rate);
                        position.put(Double.parseDouble(word.getEndTime()) / rate);
                        position.put(word.getWord());
                        positions.put(position);
                    }
                }
            }
            page.put("voiceName", voiceName);
            page.put("wordPositions", positions);
            return page.toString();
        } catch (Exception e) {
            e.printStackTrace(ExceptionLogger.printer(e));
            return "{\"error\":\"Book could not be read.\"}";
        }
    }

    /** The bytes of an image inside a book, or none when the book or the image is missing. */
    public static byte[] getImgInByteArray(String ehBookPath, String imagePath) {
        // Returns an empty array, never null, for a missing book, a missing entry or a read error,
        // so callers can always take its length.
        try (ZipFile zip = new ZipFile(ehBookPath)) {
            ZipEntry entry = zip.getEntry(imagePath);
            if (entry != null) {
                try (InputStream in = zip.getInputStream(entry)) {
                    return IOUtils.toByteArray(in);
                }
            }
        } catch (IOException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        }
        return new byte[0];
    }

    /**
     * Reads the whole entry into memory and decodes it as UTF-8. Only the entry stream is closed
     * here; the ZipFile stays open for the caller to close.
     */
    private static String readEntry(ZipFile zip, ZipEntry entry) throws IOException {
        try (InputStream in = zip.getInputStream(entry)) {
            return new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8);
        }
    }

    public static String getMimeType(String path) {
        // Lower-cased so ".SVG" and ".svg" match alike. SVG and WebP are decided here, before the
        // library's name-based guess.
        String lower = path.toLowerCase();
        if (lower.endsWith(".svg")) {
            return "image/svg+xml";
        }
        if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        String type = URLConnection.guessContentTypeFromName(lower);
        // Unknown extensions fall back to the generic binary type, so the result is never null.
        return type != null ? type : "application/octet-stream";
    }

    public static byte[] getFileBytes(InputStream input) throws IOException {
        // Reads to the end of the stream; closing it is left to the caller.
        return IOUtils.toByteArray(input);
    }

    /** An open stream on the URL's body for a 2xx answer, else null. */
    public static InputStream getInputStreamFromURL(String urlToRead) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlToRead).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // getResponseCode sends the request and waits for the status, so both timeouts apply
            // from here.
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                // The connection stays open behind the returned stream; the caller closes the
                // stream when done.
                return connection.getInputStream();
            }
            // A non-2xx answer releases the connection and yields null.
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
        }
        return null;
    }

    public static Bitmap getBitmapFromURL(String src) {
        // Null here means the URL failed or answered outside 2xx.
        InputStream input = getInputStreamFromURL(src);
        if (input == null) {
            return null;
        }
        try {
            // decodeStream returns null for bytes that do not decode as an image, so null also
            // covers an unreadable image.
            return BitmapFactory.decodeStream(input);
        } finally {
            // The stream is closed whether or not decoding succeeded.
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace(ExceptionLogger.printer(e));
            }
        }
    }

    /** POSTs the JSON and returns the JSON object answered, or null on any failure. */
    public static JSONObject sendPostRequest(String url, JSONObject input) {
        // Declared outside the try so the finally block can disconnect even after a failure.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            // setDoOutput allows a request body; the JSON is written as UTF-8 bytes.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(input.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // An error status gives null without reading the error body.
            if (code < 200 || code >= 300) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // The answer must be a JSON object; an array or other text throws and ends as null
                // below.
                return new JSONObject(new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace(ExceptionLogger.printer(e));
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the successful return, after the body has been
                // read.
                connection.disconnect();
            }
        }
    }

    /**
     * Downloads the book map's "downloadlink" into basePath/content under its "filename", showing
     * the progress in the dialog, and checks the "checksum" (hex MD5) when one is given. The file
     * stays only when it arrived whole.
     */
    public static boolean downloadFile(Map<String, String> book, ProgressDialog dialog, String basePath) {
        // Read through a wildcard map, so values are turned into text with toString and a missing
        // key counts as empty.
        Map<?, ?> values = book;
        String link = values.get("downloadlink") == null ? "" : values.get("downloadlink").toString();
        String fileName = values.get("filename") == null ? "" : values.get("filename").toString().trim();
        String checksum = values.get("checksum") == null ? "" : values.get("checksum").toString().trim();
        long expectedBytes = 0;
        try {
            // filesize is in megabytes, so "2.5" gives 2.5 × 1024 × 1024 = 2621440 bytes; a
            // missing or non-numeric value leaves 0, meaning unknown.
            expectedBytes = (long) (Double.parseDouble(values.get("filesize").toString()) * 1024.0d * 1024.0d);
        } catch (Exception e) {
            expectedBytes = 0;
        }
        if (link.isEmpty()) {
            return false;
        }
        if (fileName.isEmpty()) {
            // With no filename, the last URL path segment is used, so a link ending in
            // "/books/Maths.eh" gives "Maths.eh".
            fileName = Uri.parse(link).getLastPathSegment();
        }
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        if (!fileName.endsWith(".eh")) {
            // Every book file ends in ".eh", so getAllEHFiles lists it.
            fileName = fileName + ".eh";
        }
        File contentDir = new File(basePath, "content");
        contentDir.mkdirs();
        // Only the last name part is kept, so a filename that contains folders still lands
        // directly in content.
        File target = new File(contentDir, new File(fileName).getName());
        if (dialog != null) {
            // Progress is shown as a percentage from 0 to 100.
            dialog.setMax(100);
        }
        final long expected = expectedBytes;
        return download(link, target, checksum, (received, length) -> {
            // The server's Content-Length wins, and the map's size is used only when that is
            // missing. For example, 1310720 of 2621440 bytes shows 50, and the cap holds an
            // overrun at 100.
            long total = length > 0 ? length : expected;
            // When neither length is known, the bar is left unchanged.
            if (dialog != null && total > 0) {
                dialog.setProgress((int) Math.min(100, received * 100 / total));
            }
        });
    }

    /** Hears the bytes received so far and the length the server gave (0 or less when unknown). */
    public interface DownloadProgress {
        /**
         * Called after every buffer is written, on the downloading thread.
         */
        void onBytes(long received, long length);
    }

    /**
     * Downloads url into target through a ".part" file; target is kept only when it arrived whole
     * and, when checksum (hex MD5) is not empty, matches it.
     */
    public static boolean download(String url, File target, String checksum, DownloadProgress progress) {
        // Bytes go to a sibling ".part" file, so a broken download never replaces or passes for a
        // finished book.
        File part = new File(target.getPath() + ".part");
        HttpURLConnection connection = null;
        boolean complete = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Only status 200 is accepted; any other answer returns before a file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Gives -1 when the server sends no Content-Length.
            long length = connection.getContentLengthLong();
            long received = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                // n is the number of bytes read into the buffer this time, so only those are
                // written.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    received += n;
                    progress.onBytes(received, length);
                }
            }
            // With an unknown length the size cannot be checked and the file counts as whole;
            // otherwise the byte count must match exactly.
            complete = length <= 0 || received == length;
            if (complete && !checksum.isEmpty()) {
                // Compared ignoring case, so upper- and lower-case hex spellings of the same MD5
                // both match.
                complete = checksum.equalsIgnoreCase(ExceptionLogger.fileMd5(part));
            }
            if (complete) {
                // The old book is removed first so an existing file does not block renameTo; if
                // the rename still fails, the download counts as failed.
                target.delete();
                complete = part.renameTo(target);
            }
        } catch (IOException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
            complete = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Every path that did not finish removes the .part file, including exceptions and the
            // early return on a bad status.
            if (!complete) {
                part.delete();
            }
        }
        return complete;
    }

    /** Extracts the zip into the folder beside it named like the zip without ".zip". */
    public static void extractZipFile(File zipFile) throws IOException {
        // For "/x/book.zip" the folder is "/x/book"; every ".zip" in the path is removed.
        File targetDir = new File(zipFile.getPath().replace(".zip", ""));
        targetDir.mkdirs();
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    // Folder entries only create the folder; parents are also made for each file,
                    // so zips without folder entries still extract.
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    IOUtils.copy(in, os);
                }
            }
        }
    }

    private static File storageDir(String storage) {
        // Anything other than "internal", in any letter case, means the external storage root.
        File dir = "internal".equalsIgnoreCase(storage)
                ? Environment.getDataDirectory() : Environment.getExternalStorageDirectory();
        // The space is that of the file system holding the folder, so the nearest existing one
        // answers for it.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir;
    }

    /** The bytes free for the app on the storage ("internal" or external). */
    public static Long totalMemorySizeOfStorage(String storage) {
        File dir = storageDir(storage);
        // When no folder in the chain exists, the answer is 0, so no room is reported.
        return dir == null ? 0L : dir.getUsableSpace();
    }

    /** True when the storage has room for size bytes times factor. */
    public static boolean isEnoughMemoryAvailable(long size, int factor, String storage) {
        // For example, a 50 MB book with factor 2 needs 100 MB free.
        return totalMemorySizeOfStorage(storage) >= size * factor;
    }

    /**
     * Blank strings count as empty, and an empty array gives false.
     */
    public static boolean isAnyStringNullOrEmpty(String[] strings) {
        for (String s : strings) {
            if (s == null || s.trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String permissionName(String permission) {
        // Short names are completed, so "CAMERA" becomes "android.permission.CAMERA"; names that
        // contain a dot pass unchanged.
        return permission.contains(".") ? permission : "android.permission." + permission;
    }

    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permissionName(permission))
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Context context, String permission) {
        // Needs an Activity context; the answer comes back to that activity under request code 1.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{permissionName(permission)}, 1);
    }

    /** Hands the file to the system's DownloadManager, saved under Downloads. */
    public static long downloadFileByDownloadManager(Context context, String url,
                                                     String contentDisposition, String mimeType) {
        // The file name is guessed from the URL, the Content-Disposition header and the MIME type.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned value is the id the DownloadManager assigns to this download.
        return manager.enqueue(request);
    }
}
