/*
 * Downloads the chosen components one after another on AsyncTask's background thread and reports
 * progress on the UI thread. doInBackground resolves each index to a manifest entry and hands its
 * URL and target file to download, stopping at the first failure. The callback in download keeps a
 * running byte total across files and publishes a value only when it changes. totalSize has to be
 * set before execute, or progress stays 0 until the end.
 */
package download;

import android.content.Context;
import android.os.AsyncTask;

import app.jsbridge.ActionTask;

import com.dalnevo.melreto.ui.MelreTo;
import com.dalnevo.melreto.utility.Utility;

import logging.ExceptionLogger;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads the update components the page chose (indices into the manifest entries of
 * updateInfo, e.g. "0,2") from their downloadUrl into the app's files, {@code files/updates/
 * <componentName>}. The bridge sets totalSize (the sum of the chosen sizeBytes); progress runs from
 * 0 to maxProgress and each change is shown in the page through ActionTask 20.
 */
public final class UpdateDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    public final Context context;
    public final JSONArray updateInfo;
    public final String indices;
    public long totalSize;
    /**
     * Written by the download callback and read back there for each progress step. It is volatile
     * so the newest total is seen across threads.
     */
    public volatile long downloadedBytes;
    public int progress;
    public int maxProgress = 100;
    /**
     * The last value sent to publishProgress. Because it starts at 0, nothing is published until
     * progress reaches 1.
     */
    private int published;

    public UpdateDownloadTask(Context context, JSONArray updateInfo, String indices) {
        this.context = context;
        this.updateInfo = updateInfo;
        this.indices = indices;
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        File updatesDir = new File(context.getFilesDir(), "updates");
        updatesDir.mkdirs();
        try {
            // Each part is trimmed, so "0, 2" works. An empty or non-numeric part throws
            // NumberFormatException, and an index past the array throws JSONException; either ends
            // the task with false.
            for (String index : indices.split(",")) {
                JSONObject component = updateInfo.getJSONObject(Integer.parseInt(index.trim()));
                // Only the last path segment of componentName is kept: "a/b/c.zip" is saved as
                // updates/c.zip.
                String name = new File(component.getString("componentName")).getName();
                if (!download(component.getString("downloadUrl"), new File(updatesDir, name))) {
                    return false;
                }
            }
            return true;
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
            return false;
        }
    }

    /** Downloads url into target, adding what arrives to downloadedBytes and publishing progress. */
    private boolean download(String url, File target) {
        // received counts only this file, so it is added to the total from earlier files. For
        // example, 300 bytes before and 50 received now make 350.
        final long before = downloadedBytes;
        return Utility.download(url, target, "", (received, length) -> {
            downloadedBytes = before + received;
            // Example: totalSize 1000, 350 bytes and maxProgress 100 give 35. A total past
            // totalSize is capped at maxProgress, and a totalSize of 0 leaves the value at 0.
            int now = totalSize > 0 ? (int) Math.min(maxProgress, downloadedBytes * maxProgress / totalSize) : 0;
            if (now != published) {
                published = now;
                publishProgress(now);
            }
        });
    }

    /** On the UI thread: progress becomes the value published, and the page is shown it. */
    @Override
    public final void onProgressUpdate(Integer... values) {
        progress = values[0];
        new ActionTask(((MelreTo) context).jsInterface, 20).run();
    }

    @Override
    public final void onPostExecute(Boolean done) {
        MelreTo activity = (MelreTo) context;
        if (done) {
            // Progress is set to full even if the last callback rounded lower, so the page's final
            // refresh shows completion.
            progress = maxProgress;
            new ActionTask(activity.jsInterface, 20).run();
        } else {
            // As after a refused start: the page's download button works again.
            new ActionTask(activity.jsInterface, 18).run();
        }
    }
}
