package com.google.firebase.inappmessaging;

/**
 * Stand-in for {@code com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks}
 * (firebase-inappmessaging), which can't be had here. Only its error reasons are used by the app.
 */
public interface FirebaseInAppMessagingDisplayCallbacks {

    enum InAppMessagingErrorReason {
        UNSPECIFIED_RENDER_ERROR,
        IMAGE_FETCH_ERROR,
        IMAGE_DISPLAY_ERROR,
        IMAGE_UNSUPPORTED_FORMAT
    }
}
