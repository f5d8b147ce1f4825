/*
 * Reloads the MelreTo activity's web view with a URL read from a string resource, reaching the
 * activity through the weak reference held in the key of the task's ResultHolder. Does nothing
 * once that activity has been collected.
 */
package app.jsbridge;

import app.task.DispatchTask;

import com.dalnevo.melreto.ui.MelreTo;

import java.lang.ref.WeakReference;

public final class ReloadPageRunnable implements Runnable {
    public final int kind;
    public final DispatchTask task;

    @Override // java.lang.Runnable
    public final void run() {
        // Checked first because both branches below dereference the activity; either kind then
        // loads the same resource string.
        if (((WeakReference) ((ResultHolder) this.task.target).key).get() == null) {
            return; // the activity is gone: no page to reload
        }
        switch (this.kind) {
            case 0: {
                DispatchTask task = this.task;
                ((MelreTo) ((WeakReference) ((ResultHolder) task.target).key).get()).webView
                        .loadUrl(((MelreTo) ((WeakReference) ((ResultHolder) task.target).key).get()).getString(2131624030));
                return;
            }
            default: {
                DispatchTask task = this.task;
                ((MelreTo) ((WeakReference) ((ResultHolder) task.target).key).get()).webView
                        .loadUrl(((MelreTo) ((WeakReference) ((ResultHolder) task.target).key).get()).getString(2131624030));
                return;
            }
        }
    }

    public ReloadPageRunnable(DispatchTask dispatchTask, int i) {
        this.kind = i;
        this.task = dispatchTask;
    }
}
