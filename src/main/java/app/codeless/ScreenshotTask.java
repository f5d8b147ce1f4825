/*
 * Timer task that captures the current screen and sends it along with a description of its view
 * tree. Each run reads the activity from the owner's weak reference and stops if the activity is
 * gone or indexing is disabled. The bitmap is rendered by a mode-0 TaskCallable posted to the
 * owner's handler, and this thread waits at most one second for it. The screen name, Base64
 * screenshot and view tree go as JSON to a TaskRunner on a shared executor.
 */
package app.codeless;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import codelessdata.ViewInspector;

import app.util.ServiceConnectionHelper;

import app.task.TaskRunner;

import java.lang.ref.WeakReference;
import java.util.TimerTask;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScreenshotTask extends TimerTask {
    public final ServiceConnectionHelper owner;
    public ScreenshotTask(ServiceConnectionHelper owner) {
        this.owner = owner;
    }

    public final void run() {
        ServiceConnectionHelper owner = this.owner;
        // Every failure is swallowed, because an exception escaping a TimerTask ends its Timer and
        // cancels all later runs.
        try {
            Activity activity = (Activity) ((WeakReference) owner.activityReference).get();
            if (activity == null) {
                return;
            }
            String simpleName = activity.getClass().getSimpleName();
            View rootView = activity.getWindow().getDecorView().getRootView();
            if (!CodelessState.indexingEnabled) {
                return;
            }
            // The screenshot has to be drawn on the UI thread.
            TaskCallable callable = new TaskCallable(0);
            callable.payload = new WeakReference<>(rootView);
            FutureTask futureTask = new FutureTask(callable);
            ((Handler) owner.handler).post(futureTask);

            String screenshot = "";
            try {
                // On timeout or failure the screenshot stays empty, and the view description is
                // still sent.
                screenshot = (String) futureTask.get(1L, TimeUnit.SECONDS);
            }
            catch (Exception ignored) {
            }
            JSONObject json = new JSONObject();
            try {
                json.put("screenname", simpleName);
                json.put("screenshot", screenshot);
                JSONArray views = new JSONArray();
                views.put(ViewInspector.describe(rootView));
                json.put("view", views);
            }
            catch (JSONException ignored) {
            }

            String message = json.toString();
            com.facebook.l_2.a().execute(new TaskRunner(owner, message, 12, false));
        }
        catch (Exception ignored) {
        }
    }
}
