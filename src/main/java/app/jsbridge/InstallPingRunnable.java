/*
 * Runs one of two jobs chosen by kind: kind 0 loads appId as a URL into the web view of the
 * MelreTo activity passed as context, and any other kind publishes a mobile-install activity for
 * appId. The install path gathers attribution ids, the device id and the limitEventUsage flag,
 * builds a JSON payload with ActivityPayloads, and hands it with the path appId/activities to
 * t_2.k. It then stores a timestamp in the attribution-tracking preferences only when none was
 * stored before, so the first recorded ping time is kept.
 */
package app.jsbridge;

import android.content.Context;
import android.content.SharedPreferences;

import app.attribution.AttributionIds;
import app.device.DeviceIds;
import app.events.ActivityPayloads;
import app.events.ActivityType;
import app.logging.ErrorLog;
import app.sdk.SdkChecks;

import com.dalnevo.melreto.ui.MelreTo;
import com.facebook.h_2;
import com.facebook.t_2;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstallPingRunnable implements Runnable {
    public final Context context;
    public final String appId;
    public final int kind;


    @Override
    public final void run() {
        // Kind 0 requires context to be a MelreTo; any other context fails with a
        // ClassCastException, which nothing here catches.
        switch (this.kind)
        {
            case 0:
                if(((MelreTo) this.context).webView!=null) {
                    ((MelreTo) this.context).webView.loadUrl(this.appId);
                }
                break;
            default:
                String str = this.appId;
                Context context = this.context;
                try {
                    if (context != null && str != null) {
                        AttributionIds ids = AttributionIds.forContext(context);
                        SharedPreferences sharedPreferences = context.getSharedPreferences("com.facebook.sdk.attributionTracking", 0);
                        // Per-app key, e.g. appId "123" gives "123ping"; a missing entry reads as
                        // 0, which the check below treats as no ping recorded yet.
                        String pingKey = str.concat("ping");
                        long lastPing = sharedPreferences.getLong(pingKey, 0L);
                        ActivityType type = ActivityType.MOBILE_INSTALL_EVENT;
                        String deviceId = DeviceIds.getDeviceId(context);
                        SdkChecks.check();
                        boolean limitEventUsage = context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).getBoolean("limitEventUsage", false);
                        JSONObject jSONObject = null;
                        try {
                            jSONObject = ActivityPayloads.build(type, ids, deviceId, limitEventUsage, context);
                        } catch (JSONException e) {
                            // Wraps the JSON failure so the outer catch logs it like any other
                            // publish error.
                            throw new h_2("An error occurred while publishing install.", e);
                        }
                        // The path is appId plus "/activities", e.g. "123/activities".
                        t_2 request = t_2.k(null, str + "/activities", jSONObject, null);
                        // Remember the first successful ping
                        if (lastPing == 0 && request.d().c == null) {
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            // Stores wall-clock milliseconds; apply writes the change without
                            // blocking this thread.
                            edit.putLong(pingKey, System.currentTimeMillis());
                            edit.apply();
                        }
                        return;
                    }
                    // Reached only when context or appId is null; the catch below logs it instead
                    // of letting it leave run.
                    throw new IllegalArgumentException("Both context and applicationId must be non-null");
                } catch (Exception e2) {
                    // Every Exception in this branch ends here, so a failed ping is logged and
                    // dropped with no retry.
                    ErrorLog.log("Facebook-publish", e2);
                }
        }

    }

    public InstallPingRunnable(int kind,Context context, String appId) {
        this.kind = kind;
        this.context = context;
        this.appId = appId;
    }
}
