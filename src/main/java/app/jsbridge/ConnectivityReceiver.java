package app.jsbridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnevo.melreto.ui.MelreTo;
import com.dalnevo.melreto.utility.Utility;
import com.dalnevo.utilities.firebase.EHFirebaseTokenSync;

import java.lang.ref.WeakReference;

/**
 * Registered by MelreTo, which hands itself over through activityRef, so the receiver does not
 * depend on the context the broadcast is delivered with.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    public WeakReference<MelreTo> activityRef;

    @Override
    public final void onReceive(Context context, Intent intent) {

        try {
            // Acts only on CONNECTIVITY_ACTION with internet available. A null action is ignored.
            if (intent.getAction() != null && !intent.getAction().equalsIgnoreCase(Intent.ACTION_TIME_CHANGED) && !intent.getAction().equalsIgnoreCase(Intent.ACTION_TIMEZONE_CHANGED) && (intent.getAction().equalsIgnoreCase(android.net.ConnectivityManager.CONNECTIVITY_ACTION))) {

                if (Utility.isInternetAvailable(context)) {

                    new EHFirebaseTokenSync(activityRef).execute();
                }

            }

        } catch (NullPointerException e) {
            // NullPointerException is printed and not rethrown.
            e.printStackTrace();
        }

    }
}
