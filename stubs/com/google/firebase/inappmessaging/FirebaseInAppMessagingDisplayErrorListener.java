package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.InAppMessage;

/**
 * Stand-in for {@code com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayErrorListener}
 * (firebase-inappmessaging), which can't be had here: told when a message could not be shown.
 */
public interface FirebaseInAppMessagingDisplayErrorListener {
    void displayErrorEncountered(InAppMessage inAppMessage, FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason errorReason);
}
