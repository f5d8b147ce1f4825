/*
 * Carries out one task per instance on whatever thread runs it. Cases 7 and 8 go from a
 * SplashScreen to MelreTo and finish the splash. Case 9 checks the stored licence and clock
 * timestamps through a PreferenceStore, reaching the activity through a WeakReference, and may
 * post a ReloadPageRunnable to the UI thread. Cases 10 to 12 call a fixed JavaScript function in a
 * web view.
 */
package app.task;

import app.jsbridge.ReloadPageRunnable;
import app.jsbridge.ResultHolder;
import logging.ExceptionLogger;
import app.display.DisplayListener;
import app.notification.PreferenceStore;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.ui.MelreTo;
import com.dalnevo.melreto.ui.SplashScreen;
import com.dalnevo.melreto.utility.EHWebView;
import com.dalnevo.melreto.utility.Utility;
import com.google.android.gms.internal.measurement.a2_2;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import melreto.tasks.DatabaseSetupTask;

/**
 * Runs one of many unrelated jobs chosen by taskId. target's runtime type must match the cast in
 * the chosen case, or run throws ClassCastException. Any id without its own case does nothing.
 */
public final class DispatchTask
        implements Runnable
{
    public final int taskId;
    public final Object target;

    public DispatchTask(int taskId, Object target)
    {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public void run() {
        switch (taskId) {
            case 7: {
                SplashScreen context = (SplashScreen) target;
                // MelreTo always receives the allUserDetailsPresent extra, either true or false.
                Intent intent = new Intent(context, MelreTo.class);

                if(!Utility.allUserDetailsPresent(context)){
                    intent.putExtra("allUserDetailsPresent", false);
                }
                else{
                    intent.putExtra("allUserDetailsPresent", true);
                }
                context.startActivity(intent);
                // Finishing removes the splash screen, so Back from MelreTo does not return to
                // it.
                context.finish();
                break;
            }
            case 8: {
                DatabaseSetupTask setupTask = (DatabaseSetupTask) target;
                // setupTask.target must be the SplashScreen; unlike case 7, MelreTo gets no
                // allUserDetailsPresent extra here.
                Intent melreToIntent = new Intent((SplashScreen)setupTask.target, MelreTo.class);
                SplashScreen splash = (SplashScreen)setupTask.target;
                splash.startActivity(melreToIntent);
                splash.finish();
                break;
            }
            case 9: {
                // holder.key must be a WeakReference to MelreTo and holder.value a
                // PreferenceStore. If the activity has been collected, get() returns null, and the
                // NullPointerException ends the check in the catch below, possibly after earlier
                // writes.
                ResultHolder holder = (ResultHolder)target;

                try{
                    Date lastStoredTimeStamp = null;

                    String strLastStoredTimeStamp = ((PreferenceStore) holder.value).getValue( ((WeakReference<MelreTo>)holder.key).get().getString(R.string.LAST_STORED_TIME_STAMP));
                    // With no stored timestamp the check treats now as the last time, so a first
                    // run cannot look like a clock moved back.
                    if(strLastStoredTimeStamp == null || strLastStoredTimeStamp.isEmpty()){
                        lastStoredTimeStamp = Calendar.getInstance().getTime();
                    }
                    else{
                        lastStoredTimeStamp = new SimpleDateFormat(((WeakReference<MelreTo>) holder.key).get().getString(R.string.DATE_TIME_FORMAT_FOR_COMPARISON),
                                Locale.US).parse(strLastStoredTimeStamp);
                    }
                    // Read after lastStoredTimeStamp, so in the empty case currentTime is never
                    // earlier than it and the clock-moved-back branch is not taken.
                    Date currentTime = Calendar.getInstance().getTime();

                    //Get Current/System Date Time
                    String strCurrentTimeStamp = new SimpleDateFormat(((WeakReference<MelreTo>)holder.key).get().getString(R.string.DATE_TIME_FORMAT_FOR_COMPARISON),
                            Locale.US).format(currentTime);

                    a2_2 codec = new a2_2(((WeakReference<MelreTo>)holder.key).get().getApplicationContext(), 20);
                    String isAppConfigInitialized = ((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.CONFIG_INITALIZED));
                    // On first run APP_CONFIG_IS_INITALIZED is written under CONFIG_INITALIZED;
                    // any value already present, even a different one, is left alone.
                    if(isAppConfigInitialized == null || isAppConfigInitialized.length() == 0){
                        ((PreferenceStore) holder.value).setValue( ((WeakReference<MelreTo>)holder.key).get().getString(R.string.CONFIG_INITALIZED), ((WeakReference<MelreTo>)holder.key).get().getString(R.string.APP_CONFIG_IS_INITALIZED));
                    }
                    isAppConfigInitialized = ((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.CONFIG_INITALIZED));

                    String strLicenseExpiryDateTime = ((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.SERVER_KEY_LICENSE_TIMESTAMP));
                    // The stored expiry string goes through codec.g and is then parsed with the
                    // comparison format; a result that format cannot parse throws ParseException,
                    // which ends the check in the catch.
                    strLicenseExpiryDateTime = codec.g(strLicenseExpiryDateTime);
                    Date licenseExpiryDateTime = new SimpleDateFormat( ((WeakReference<MelreTo>)holder.key).get().getString(R.string.DATE_TIME_FORMAT_FOR_COMPARISON),
                            Locale.US).parse(strLicenseExpiryDateTime);

                    // Three branches, in order: expiry reached, when now is at or past the expiry
                    // time; otherwise, if the clock is at or after the last stored time, the
                    // current time string is saved (last 10:00, now 10:05 saves the 10:05 string);
                    // otherwise the clock has moved back. An expired run never updates the last
                    // stored timestamp.
                    if(currentTime.after(licenseExpiryDateTime) || currentTime.equals(licenseExpiryDateTime)){
                        isAppConfigInitialized = ((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.IS_LICENSE_EXPIRED));
                        // The flag is set to APP_CONFIG_IS_NOT_INITALIZED and reload code 0 is
                        // posted only if the stored flag is non-empty and not already that value,
                        // so later runs after expiry do not post it again.
                        if( !isAppConfigInitialized.equalsIgnoreCase(((WeakReference<MelreTo>)holder.key).get().getString(R.string.APP_CONFIG_IS_NOT_INITALIZED))
                                && !isAppConfigInitialized.isEmpty() && isAppConfigInitialized != null){
                            ((PreferenceStore) holder.value).setValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.IS_LICENSE_EXPIRED),
                                    ((WeakReference<MelreTo>)holder.key).get().getString(R.string.APP_CONFIG_IS_NOT_INITALIZED));
                            ((WeakReference<MelreTo>)holder.key).get().runOnUiThread(new ReloadPageRunnable(this, 0));
                        }
                    }
                    else if(currentTime.after(lastStoredTimeStamp) || currentTime.equals(lastStoredTimeStamp)){

                        ((PreferenceStore) holder.value).setValue( ((WeakReference<MelreTo>)holder.key).get().getString(R.string.LAST_STORED_TIME_STAMP), strCurrentTimeStamp);
                    }
                    else {
                        // The device clock is earlier than the last stored timestamp
                        ((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.IS_LICENSE_EXPIRED)).length();
                        // Same flag rule as the expiry branch, but this one logs both timestamps
                        // and posts reload code 1. Moving the clock back before the last stored
                        // time therefore sets the same flag as reaching the expiry date.
                        if(!((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.IS_LICENSE_EXPIRED)).equalsIgnoreCase(((WeakReference<MelreTo>)holder.key).get().getString(R.string.APP_CONFIG_IS_NOT_INITALIZED)) &&
                                ((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.IS_LICENSE_EXPIRED)) != null &&
                                !((PreferenceStore) holder.value).getValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.IS_LICENSE_EXPIRED)).isEmpty()){
                            Log.wtf(toString(), "OOOPPPPSSSS!!! Licence expiry will be triggered!!!");
                            Log.wtf(toString(), "Current time stamp: " + strCurrentTimeStamp + " and last stored timestamp: " + strLastStoredTimeStamp);
                            ((PreferenceStore) holder.value).setValue(((WeakReference<MelreTo>)holder.key).get().getString(R.string.IS_LICENSE_EXPIRED), ((WeakReference<MelreTo>)holder.key).get().getString(R.string.APP_CONFIG_IS_NOT_INITALIZED));
                            ((WeakReference<MelreTo>)holder.key).get().runOnUiThread(new ReloadPageRunnable(this, 1));
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    // Also prints the trace to the writer that ExceptionLogger.printer returns for
                    // this exception.
                    e.printStackTrace(ExceptionLogger.printer(e));
                }
                break;
            }
            case 10: {
                MelreTo activity = (MelreTo) target;
                // WebView.loadUrl must be called on the UI thread, so this task has to run there;
                // a null webView throws NullPointerException here, unlike case 11.
                activity.webView.loadUrl("javascript:MelreToApp.checkforLesson();");
                break;
            }
            case 11: {
                DisplayListener listener = (DisplayListener) target;
                MelreTo activity = listener.activityRef.get();
                // The activity is held weakly, so a collected activity or a missing webView skips
                // the call instead of throwing.
                WebView webView = activity == null ? null : activity.webView;
                if (webView != null)
                    webView.loadUrl("javascript:MelreToApp.checkScreenMirroring();");
                break;
            }
            case 12: {
                EHWebView webView = (EHWebView) target;
                // Here target must be the EHWebView itself, not the activity.
                webView.loadUrl("javascript:MelreToApp.showUpdates();");
                break;
            }
        }
    }
}
