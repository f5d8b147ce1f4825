package app.jsbridge;

import com.dalnevo.melreto.ui.MelreTo;

/**
 * Every kind loads url into the MelreTo WebView, and kind 1 does the same as the rest.
 * host.context must be a MelreTo.
 */
public final class UrlLoadTask implements Runnable {
    public final String url;
    public final MelreToJsBridge host;
    public final int kind;

    public UrlLoadTask(MelreToJsBridge host, String url, int kind) {
        this.kind = kind;
        this.host = host;
        this.url = url;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                ((MelreTo) this.host.context).webView.loadUrl(this.url);
                return;
            }
            case 1: {
                ((MelreTo) this.host.context).webView.loadUrl(this.url);
                return;
            }
        }
    }
}
