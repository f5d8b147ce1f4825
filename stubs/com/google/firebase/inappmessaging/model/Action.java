package com.google.firebase.inappmessaging.model;

/**
 * Stand-in for {@code com.google.firebase.inappmessaging.model.Action} (firebase-inappmessaging),
 * which can't be had here: the action of a message, with the URL it opens.
 */
public class Action {

    private final String actionUrl;

    public Action(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
