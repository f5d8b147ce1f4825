/*
 * Posted by UpdateCheckTask with a result code. On the UI thread it reads the activity back
 * through the task's weak reference, then either opens the dashboard or shows the invalid-licence
 * text.
 */
package app.update;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.ui.MelreTo;
import com.dalnevo.melreto.utility.Utility;

/**
 * Runs on the UI thread and tells the page the result of a licence activation checked by
 * UpdateCheckTask: 0 valid (the dashboard is opened), 1 invalid (the page shows the error).
 */
public final class UiResultRunnable implements Runnable {
    public final UpdateCheckTask task;
    public final int result;

    public UiResultRunnable(UpdateCheckTask task, int result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public final void run() {
        MelreTo activity = task.activityRef.get();
        // A result that arrives after the activity or its WebView is gone is dropped.
        if (activity == null || activity.webView == null) {
            return;
        }
        switch (result) {
            case 0:
                // true drops the earlier pages from the Back history.
                Utility.loadDashboard(activity, true);
                break;
            // Any code other than 0 is treated as invalid.
            default:
                activity.webView.loadUrl("javascript:MelreToApp.displayErrorMessage(\"login_userPasswordError\", \""
                        + activity.getString(R.string.licence_invalid_message) + "\");");
                break;
        }
    }
}
