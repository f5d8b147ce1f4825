/*
 * Downloads one book's file with Utility.downloadFile, using the book map, progress dialog and
 * path stored in the untyped fields. It then posts a StatusRunnable with the map's "id" and the
 * success flag to the activity's UI thread and dismisses the dialog. Each field is cast without a
 * check, so the caller must set matching types before run.
 */
package app.jsbridge;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dalnevo.melreto.utility.Utility;

import java.util.Map;

public final class BackgroundTask implements Runnable {
    public final int kind;
    public Object webView;
    public Object progressDialog;
    public Object book;
    public Object filesPath;
    public Object activity;

    /**
     * kind is final and set only here, so every instance runs case 0.
     */
    public BackgroundTask() {
        kind = 0;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final Map<String, String> bookMap = (Map<String, String>) book;
                ProgressDialog dlgProgress = (ProgressDialog) progressDialog;

                final boolean downloadStatus = Utility.downloadFile(bookMap, dlgProgress, (String) filesPath);
                String bookId = bookMap.get("id");
                final StatusRunnable status = new StatusRunnable();
                status.webView = webView;
                status.downloadId = bookId;
                status.downloaded = downloadStatus;
                ((Activity) activity).runOnUiThread(status);

                dlgProgress.dismiss();
                return;
            }
        }
    }
}
