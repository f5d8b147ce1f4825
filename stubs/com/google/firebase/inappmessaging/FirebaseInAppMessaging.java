package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for {@code com.google.firebase.inappmessaging.FirebaseInAppMessaging}
 * (firebase-inappmessaging), which can't be had here (no Firebase project, no campaigns). It keeps
 * the registered click listeners; {@link #deliverClick} plays the user clicking the action of a
 * message on display and tells each of them.
 */
public class FirebaseInAppMessaging {

    private static FirebaseInAppMessaging instance;

    private final List<FirebaseInAppMessagingClickListener> clickListeners = new CopyOnWriteArrayList<>();

    private FirebaseInAppMessaging() {
    }

    /**
     * Builds the instance on first call with no setup, whereas the library takes it from the
     * default FirebaseApp and throws when none is initialised.
     */
    public static synchronized FirebaseInAppMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseInAppMessaging();
        }
        return instance;
    }

    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListeners.add(listener);
    }

    public void removeClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListeners.remove(listener);
    }

    /** A click on the action of a message on display. */
    public void deliverClick(InAppMessage inAppMessage, Action action) {
        for (FirebaseInAppMessagingClickListener listener : clickListeners) {
            listener.messageClicked(inAppMessage, action);
        }
    }
}
