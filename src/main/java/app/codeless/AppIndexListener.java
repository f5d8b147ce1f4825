/*
 * Callback that, when the app-index response arrives, logs a confirmation message under the
 * app-events behavior.
 */
package app.codeless;

import com.facebook.p_2;
import com.facebook.w_2;
import com.facebook.y_2;

import internal.SdkLog;

public final class AppIndexListener implements p_2 {
    public final void a(w_2 response) {
        SdkLog.log(y_2.APP_EVENTS, 3, "Q1.f", "App index sent to FB!");
    }
}
