/*
 * Runs on the activity's UI thread and turns a SchoolLicenseTask message id into JavaScript calls
 * on the activity's webView. It resolves the activity through the task's weak reference at run
 * time, so a closed activity makes it a no-op, and the id alone picks the page action: show or
 * hide the wait dialog, ask for a plan renewal or a partner code, or show an error text.
 */
package app.melreto.task;

import com.dalnevo.melreto.ui.MelreTo;

public final class UiMessageRunnable implements Runnable {
    public final int messageId;
    public final SchoolLicenseTask task;

    /**
     * Only the task is kept, not the activity, so a posted runnable does not itself hold the
     * activity alive.
     */
    public UiMessageRunnable(SchoolLicenseTask task, int messageId) {
        this.task = task;
        this.messageId = messageId;
    }

    @Override
    public final void run() {
        MelreTo activity = null;
        if (this.task.activityRef.get() == null) {
            return; // the activity is gone: no page to tell
        }
        switch (this.messageId) {
            case 0: // onPreExecute
                activity = (MelreTo) this.task.activityRef.get();
                activity.webView.loadUrl("javascript:MelreToApp.waitDialog(\"show\");");
                break;
            case 1: // Cancelled during doInBackground
                activity = (MelreTo) this.task.activityRef.get();
                activity.webView.loadUrl("javascript:MelreToApp.waitDialog(\"dismiss\");");
                break;
            case 2: // doInBackground: NoActiveOrderFound
                activity = (MelreTo) this.task.activityRef.get();
                if (activity.webView != null) {
                    activity.webView.loadUrl("javascript:MelreToApp.renewPlan();");
                }
                break;
            case 3: // doInBackground: partner-code-required
                activity = (MelreTo) this.task.activityRef.get();
                if (activity.webView != null) {
                    activity.webView.loadUrl("javascript:MelreToApp.partnerCodeRequired();");
                }
                break;
            case 4: // SSLHandshakeException in doInBackground
                activity = (MelreTo) this.task.activityRef.get();
                activity.webView.loadUrl("javascript:MelreToApp.waitDialog(\"dismiss\");");
                // The dialog is dismissed here because the task was cancelled before posting ids 4
                // and 5, so no later id 6 arrives to hide it.
                activity.webView.loadUrl("javascript:MelreToApp.displayErrorMessage(\"login_userPasswordError\", \"Please update your system clock.\");");
                break;
            case 5: // Generic exception in doInBackground
                activity = (MelreTo) this.task.activityRef.get();
                activity.webView.loadUrl("javascript:MelreToApp.waitDialog(\"dismiss\");");
                activity.webView.loadUrl("javascript:MelreToApp.displayErrorMessage(\"login_userPasswordError\", \"Sorry! There seems to be a problem here. Please try again later.\");");
                break;
            default: // onPostExecute and any other id
                activity = (MelreTo) this.task.activityRef.get();
                activity.webView.loadUrl("javascript:MelreToApp.waitDialog(\"dismiss\");");
                break;
        }
    }
}
