package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

/**
 * Stand-in for {@code com.google.firebase.inappmessaging.FirebaseInAppMessagingClickListener}
 * (firebase-inappmessaging), which can't be had here: told when the user clicks a message's action.
 */
public interface FirebaseInAppMessagingClickListener {
    void messageClicked(InAppMessage inAppMessage, Action action);
}
