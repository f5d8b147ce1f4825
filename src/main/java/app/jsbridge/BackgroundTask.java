package app.jsbridge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebView;

import com.dalnevo.melreto.utility.Utility;

import java.util.Map;

/**
 * One runnable for several jobs. kind picks the job, and the Object fields are cast per kind, so
 * whoever creates it must store the types that kind reads.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public Object target;
    public Object data;
    public Object extra;
    public Object name;
    public Object handle;

    /**
     * Kind 0 with every field null. The fields are public and must be filled before run.
     */
    public BackgroundTask() {
        kind = 0;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final Map<String, String> url = (Map<String, String>) extra;
                ProgressDialog dlgProgress = (ProgressDialog) data;

                // The download runs on this thread. Its result and the map's "id" entry are handed
                // to the WebView handler on the UI thread.
                final boolean downloadStatus = Utility.downloadFile(url, dlgProgress, (String) name);
                String localVersion = url.get("id");
                final StatusRunnable handler = new StatusRunnable();
                handler.target = (WebView) target;
                handler.argument = localVersion;
                handler.flag = downloadStatus;
                ((Activity) handle).runOnUiThread(handler);

                // Reached only if downloadFile returns normally.
                dlgProgress.dismiss();
                return;
            }
        }
    }
}
