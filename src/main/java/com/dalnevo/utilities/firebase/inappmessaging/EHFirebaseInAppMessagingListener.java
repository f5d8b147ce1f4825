/*
 * Listens for Firebase In-App Messaging click, impression and display-error events for the MelreTo
 * activity, held through a weak reference. Only a click has an effect: it loads the clicked
 * action's URL into the activity's webView on the UI thread.
 */
package com.dalnevo.utilities.firebase.inappmessaging;

import com.dalnevo.melreto.ui.MelreTo;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayErrorListener;
import com.google.firebase.inappmessaging.FirebaseInAppMessagingImpressionListener;
import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.CampaignMetadata;
import com.google.firebase.inappmessaging.model.InAppMessage;

import java.lang.ref.WeakReference;

public class EHFirebaseInAppMessagingListener implements FirebaseInAppMessagingClickListener, FirebaseInAppMessagingImpressionListener, FirebaseInAppMessagingDisplayErrorListener {

    /**
     * Weak so a registered listener does not keep the activity alive; it yields null once the
     * activity is gone.
     */
    private WeakReference<MelreTo> activityRef;

    public EHFirebaseInAppMessagingListener(WeakReference<MelreTo> activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public void displayErrorEncountered(InAppMessage inAppMessage, FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason errorReason) {
        this.toString();
    }

    @Override
    public void impressionDetected(InAppMessage inAppMessage) {
        String campaignName = "None";
        try {
            this.toString();
            this.toString();
            // A message without campaign metadata makes this throw NullPointerException, which is
            // caught and printed.
            campaignName = inAppMessage.getCampaignMetadata().getCampaignName();
        } catch (NullPointerException err) {
            err.printStackTrace();
        }
    }

    @Override
    public void messageClicked(InAppMessage inAppMessage, Action action) {
        this.toString();
        try  {
            // A null action throws here and the outer catch swallows it, so nothing loads.
            final String url = action.getActionUrl();
            this.toString();
            String campaignName = "default";
            CampaignMetadata campaignMetadata = inAppMessage.getCampaignMetadata();

            try {
                this.toString();
                campaignName = campaignMetadata.getCampaignName();
            } catch (NullPointerException err) {
                err.printStackTrace();
            }

            // Only a non-empty action URL is opened; an action with no URL does nothing.
            if (!(url == null || url.length() <= 0)) {
                // A gone activity makes this get() return null and the outer catch swallows the
                // exception; the Runnable fetches the reference again because the activity may be
                // collected before the posted code runs.
                activityRef.get().runOnUiThread(new Runnable() {
                    public void run() {
                        MelreTo activity = activityRef.get();
                        if (activity != null) {
                            activity.webView.loadUrl(url);
                        }
                    }
                });
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
