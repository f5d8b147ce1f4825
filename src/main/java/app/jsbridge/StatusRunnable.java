package app.jsbridge;

import app.support.ChildNode;
import app.support.Node;
import app.support.NodeOwner;

import android.webkit.WebView;

import app.collect.LoadRequest;
import app.collect.PreviewController;
import app.collect.ValueOps;

/**
 * Behavior depends on kind, which each constructor fixes. Kind 0 pushes a download status into a
 * WebView, kind 1 forwards a flag to the owner's listener, and kind 2 finishes a container load.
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
            case 1:
                ((NodeOwner) this.argument).listener.dispatch((Node) this.target, this.flag);
                return;
            default:
                LoadRequest request = (LoadRequest) this.target;
                PreviewController previewController = request.controller;
                int i = previewController.state;
                // Only a controller in state 2 takes the result; any other state reports 5 and
                // leaves its pending tasks queued.
                if (i != 2) {
                    ValueOps.report(5);
                    return;
                }
                // A true flag means success (state 3) and false means failure (state 4); both
                // paths then drain the queue.
                if (this.flag) {
                    previewController.state = 3;
                    ValueOps.report(2);
                } else {
                    previewController.state = 4;
                    "Error loading container:".concat(String.valueOf((String) this.argument));
                    ValueOps.reportError();
                }
                // Run the tasks that were queued while loading
                while (true) {
                    // Each pending task goes to the executor until the queue is empty.
                    PreviewController previewController2 = request.controller;
                    if (!previewController2.pending.isEmpty()) {
                        previewController2.executor.execute((Runnable) previewController2.pending.remove());
                    } else {
                        return;
                    }
                }
        }
    }

    public StatusRunnable() {
        this.kind = 0;
    }

    public StatusRunnable(NodeOwner owner, ChildNode node, boolean z) {
        this.kind = 1;
        this.argument = owner;
        this.target = node;
        this.flag = z;
    }

    public StatusRunnable(LoadRequest request, boolean z, String str) {
        this.kind = 2;
        this.target = request;
        this.flag = z;
        this.argument = str;
    }
}
