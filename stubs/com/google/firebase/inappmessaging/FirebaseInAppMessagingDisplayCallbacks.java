package com.google.firebase.inappmessaging;

/**
 * Stand-in for {@code com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks}
 * (firebase-inappmessaging), which can't be had here. Only its error-reason type is named by the
 * app (no reason is ever given here, as nothing is displayed).
 */
public interface FirebaseInAppMessagingDisplayCallbacks {

    /**
     * No constants here; the library's enum lists reasons such as IMAGE_FETCH_ERROR.
     */
    enum InAppMessagingErrorReason {
    }
}
