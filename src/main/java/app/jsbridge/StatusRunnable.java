package app.jsbridge;

import android.webkit.WebView;

/**
 * Behavior depends on kind, which the constructor fixes. Kind 0 pushes a download status into a
 * WebView.
 */
public final class StatusRunnable implements Runnable {
    public final int kind;
    public Object webView;
    public Object downloadId;
    public boolean downloaded;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Escape the id so it stays inside the single-quoted JavaScript string
                ((WebView) this.webView).loadUrl("javascript:MelreToApp.updateDownloadStatus('" + String.valueOf((String) this.downloadId).replace("\\", "\\\\").replace("'", "\\'") + "'," + this.downloaded + ")");
                return;
        }
    }

    public StatusRunnable() {
        this.kind = 0;
    }
}
