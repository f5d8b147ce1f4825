package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.InAppMessage;

/**
 * Stand-in for {@code com.google.firebase.inappmessaging.FirebaseInAppMessagingImpressionListener}
 * (firebase-inappmessaging), which can't be had here: told when a message has been shown.
 */
public interface FirebaseInAppMessagingImpressionListener {
    void impressionDetected(InAppMessage inAppMessage);
}
