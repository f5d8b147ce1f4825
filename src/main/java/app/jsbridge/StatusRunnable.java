package app.jsbridge;

import android.webkit.WebView;

/**
 * Behavior depends on kind, which the constructor fixes. Kind 0 pushes a download status into a
 * WebView.
 */
public final class StatusRunnable implements Runnable {
    public final int kind;
    public Object target;
    public Object argument;
    public boolean flag;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Escape the id so it stays inside the single-quoted JavaScript string
                ((WebView) this.target).loadUrl("javascript:MelreToApp.updateDownloadStatus('" + String.valueOf((String) this.argument).replace("\\", "\\\\").replace("'", "\\'") + "'," + this.flag + ")");
                return;
        }
    }

    public StatusRunnable() {
        this.kind = 0;
    }
}
