/*
 * Runs one integer-coded command against the MelreTo activity held by the bridge. Most codes load
 * a string-resource URL or an inline javascript: snippet into the activity's WebView. Two codes
 * switch the window fullscreen flags, one posts a state update, and any code outside 0 to 20 runs
 * a startup routine. That routine starts a token sync, registers the connectivity receiver if it
 * is missing, builds the scheduler holder if it is missing, and starts its timer if it has not
 * started yet; it then posts follow-up MelreToAction runnables to the UI thread. Each run reads
 * the host's context, activity, webView or updateTask at run time, so those must be set before the
 * task runs.
 */
package app.jsbridge;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import logging.ExceptionLogger;

import app.notification.PreferenceStore;
import app.task.DispatchTask;

import com.dalnevo.melreto.ui.MelreTo;
import com.dalnevo.utilities.firebase.EHFirebaseTokenSync;

import melreto.tasks.MelreToAction;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs one action on the MelreTo activity, chosen by code. host.context must be that activity.
 */
public final class ActionTask implements Runnable {
    /**
     * Command code fixed at construction and read once per run to pick the branch.
     */
    public final int action;
    /**
     * Bridge whose context, activity, webView and updateTask fields the branches read when the
     * task runs, not when it is constructed.
     */
    public final MelreToJsBridge host;

    public ActionTask(MelreToJsBridge host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        // Java matches default only when no case label fits, so its place at the top changes
        // nothing: codes 0 to 20 pick their own cases, while for example -1 or 21 runs the startup
        // routine.
        switch (this.action) {
            default: {
                MelreTo activityInstance = (MelreTo) this.host.context;
                // Only a weak reference is handed to the sync task, so it reaches the activity
                // without this call pinning it in memory.
                WeakReference<MelreTo> activityReference = new WeakReference<MelreTo>(activityInstance);
                new EHFirebaseTokenSync(activityReference).execute();

                // Null means no receiver is registered yet; checking first keeps repeated startup
                // runs from registering a second receiver.
                if (activityInstance.connectivityReceiver == null) {
                    activityInstance.registerConnectivityReceiver();
                }
                // The holder is built once per activity. source and loaded start cleared so the
                // block below starts its timer, key keeps a weak reference to the activity, and
                // value wraps a PreferenceStore named by a string resource.
                if (activityInstance.scheduler == null) {
                    Reference schedulerReference = new WeakReference<MelreTo>(activityInstance);
                    ResultHolder newScheduler = new ResultHolder();
                    newScheduler.source = null;
                    newScheduler.loaded = false;
                    newScheduler.key = schedulerReference;
                    Context schedulerContext = (Context) schedulerReference.get();
                    String prefsName = ((MelreTo) schedulerReference.get()).getString(2131623974);
                    newScheduler.value = new PreferenceStore(schedulerContext, prefsName);
                    activityInstance.scheduler = newScheduler;
                }

                activityInstance.toString();
                final ResultHolder scheduler = activityInstance.scheduler;
                // loaded is set before scheduling, so a later run on the same holder never starts
                // a second executor; the new executor is kept in source.
                if (!scheduler.loaded) {
                    scheduler.loaded = true;
                    ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
                    scheduler.source = service;
                    // DispatchTask(9, scheduler) fires at once (delay 0) and then every N seconds,
                    // where N is parsed from a string resource with Long.valueOf. For example, a
                    // resource of 30 gives a 30-second period, and non-numeric text throws
                    // NumberFormatException.
                    service.scheduleAtFixedRate(new DispatchTask(9, scheduler), 0L,
                            Long.valueOf(((MelreTo) ((WeakReference) scheduler.key).get()).getString(2131624123)),
                            TimeUnit.SECONDS);
                }
                final KeyguardManager mKeyguardManager = (KeyguardManager) activityInstance.getSystemService(Context.KEYGUARD_SERVICE);
                if (mKeyguardManager != null) {
                    try {
                        if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                            activityInstance.toString();
                        }
                    } catch (NullPointerException err) {
                        activityInstance.toString();
                        err.printStackTrace(ExceptionLogger.printer(err));
                    }
                }


                // Opens the preferences file named by the same resource used for the
                // PreferenceStore, in private mode (0); a missing key yields the empty default.
                SharedPreferences prefs = activityInstance.getSharedPreferences(activityInstance.getString(2131623974), 0);
                final String visitedGooglePlay = prefs.getString(activityInstance.getString(2131624069), "");

                // The comparison ignores case and uses another resource string; action 1 is posted
                // to the UI thread only when webView is already non-null.
                if(visitedGooglePlay.equalsIgnoreCase(activityInstance.getString(2131624038)))
                {

                    activityInstance.toString();

                    if(activityInstance.webView != null)
                        activityInstance.runOnUiThread(new MelreToAction(activityInstance, 1));
                }


                // set device orientation
                activityInstance.setRequestedOrientation(0);


                // Posted unconditionally as the routine's last step, after the orientation
                // request.
                activityInstance.runOnUiThread(new MelreToAction(activityInstance, 2));
                break;
            }
            // Codes 0 to 9, 11 and 13 each load a URL from a different string resource.
            // WebView.loadUrl must run on the UI thread, so for these codes the task must be run
            // there.
            case 0: {
                ((MelreTo) this.host.context).webView.loadUrl(this.host.context.getString(2131624117));
                return;
            }
            case 1: {
                ((MelreTo) this.host.context).webView.loadUrl(this.host.context.getString(2131624058));
                return;
            }
            case 2: {
                ((MelreTo) this.host.context).webView.loadUrl(this.host.context.getString(2131624061));
                return;
            }
            case 3: {
                ((MelreTo) this.host.context).webView.loadUrl(this.host.context.getString(2131624053));
                return;
            }
            case 4: {
                ((MelreTo) this.host.context).webView.loadUrl(this.host.context.getString(2131624056));
                return;
            }
            case 5: {
                ((MelreTo) this.host.context).webView.loadUrl(this.host.context.getString(2131624055));
                return;
            }
            case 6: {
                ((MelreTo) this.host.context).webView.loadUrl(this.host.context.getString(2131624060));
                return;
            }
            case 7: {
                ((MelreTo) this.host.context).webView.loadUrl(this.host.context.getString(2131624057));
                return;
            }
            case 8: {
                ((MelreTo) this.host.context).webView.loadUrl(this.host.context.getString(2131624054));
                return;
            }
            case 9: {
                ((MelreTo) this.host.context).webView.loadUrl(this.host.context.getString(2131624059));
                return;
            }
            case 10: {
                // Code 10 calls the page's MelreToApp.noInternet() through host.activity rather
                // than host.context, so that field must be set as well.
                this.host.activity.webView.loadUrl("javascript:MelreToApp.noInternet();");
                return;
            }
            case 11: {
                ((MelreTo) this.host.context).webView.loadUrl(this.host.context.getString(2131624087));
                return;
            }
            case 12: {
                ((MelreTo) this.host.context).postStateUpdate(true, false);
                return;
            }
            case 13: {
                MelreToJsBridge melreToJSInterface = this.host;
                melreToJSInterface.context.getString(2131624099);
                ((MelreTo) melreToJSInterface.context).webView.loadUrl(melreToJSInterface.context.getString(2131624099));
                return;
            }
            case 14: {
                MelreToJsBridge melreToJSInterface = this.host;
                // The alert text is a string resource placed between double quotes in a
                // javascript: URL; text Hello gives displayAlert("warning", "Hello", "").
                melreToJSInterface.activity.webView.loadUrl("javascript:MelreToApp.displayAlert(\"warning\", \"" + melreToJSInterface.context.getString(2131624092) + "\", \"\");");
                return;
            }
            case 15: {
                MelreToJsBridge melreToJSInterface = this.host;
                // Same alert call, with a second resource filling the third argument in place of
                // an empty string.
                melreToJSInterface.activity.webView.loadUrl("javascript:MelreToApp.displayAlert(\"warning\", \"" + melreToJSInterface.context.getString(2131624088) + "\", \"" + melreToJSInterface.context.getString(2131624100) + "\");");
                return;
            }
            case 16: {
                MelreToJsBridge melreToJSInterface = this.host;
                // Code 16 enters fullscreen; the force-not-fullscreen flag is cleared first
                // because while set it overrides FLAG_FULLSCREEN.
                melreToJSInterface.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                melreToJSInterface.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
            }
            case 17: {
                MelreToJsBridge melreToJSInterface = this.host;
                // Code 17 reverses code 16 by swapping which of the two flags is set.
                melreToJSInterface.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                melreToJSInterface.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return;
            }
            case 18: {
                // Re-enables the page's download button by jQuery selector through host.webView, a
                // different field from the host.activity.webView used by other cases.
                this.host.webView.loadUrl("javascript:$('.update_center_download_btn').attr('disabled', false);");
                return;
            }
            case 19: {
                MelreToJsBridge melreToJSInterface = this.host;
                // Code 19 shows a warning alert and then re-enables the download button, as two
                // loadUrl calls in that order.
                melreToJSInterface.activity.webView.loadUrl("javascript:MelreToApp.displayAlert(\"warning\", \"" + melreToJSInterface.context.getString(2131624091) + "\", \"" + melreToJSInterface.context.getString(2131624077) + "\");");
                melreToJSInterface.activity.webView.loadUrl("javascript:$(\".update_center_download_btn\").attr(\"disabled\", false);");
                return;
            }
            // Code 20 pushes download progress into the page: with updateTask.progress 40 and
            // maxProgress 100 the URL is javascript:MelreToApp.updateProgressBar(40, 0, 100). No
            // return is needed because the switch ends here.
            case 20: {
                MelreToJsBridge melreToJSInterface = this.host;
                ((MelreTo) melreToJSInterface.context).webView.loadUrl("javascript:MelreToApp.updateProgressBar(" + melreToJSInterface.updateTask.progress + ", 0, " + melreToJSInterface.updateTask.maxProgress + ");");
            }
        }
    }
}
