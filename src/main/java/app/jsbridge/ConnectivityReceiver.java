package app.jsbridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnevo.melreto.ui.MelreTo;
import com.dalnevo.melreto.utility.Utility;
import com.dalnevo.utilities.firebase.EHFirebaseTokenSync;

import java.lang.ref.WeakReference;

/**
 * Casts the context straight to MelreTo, so this receiver works only when registered by that
 * activity.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {

        try {
            // Acts only on CONNECTIVITY_ACTION with internet available. A null action is ignored.
            if (intent.getAction() != null && !intent.getAction().equalsIgnoreCase(Intent.ACTION_TIME_CHANGED) && !intent.getAction().equalsIgnoreCase(Intent.ACTION_TIMEZONE_CHANGED) && (intent.getAction().equalsIgnoreCase(android.net.ConnectivityManager.CONNECTIVITY_ACTION))) {

                if (Utility.isInternetAvailable(context)) {

                    new EHFirebaseTokenSync(new WeakReference<MelreTo>((MelreTo) context)).execute();
                }

            }

        } catch (NullPointerException e) {
            // NullPointerException is printed and not rethrown.
            e.printStackTrace();
        }

    }
}
