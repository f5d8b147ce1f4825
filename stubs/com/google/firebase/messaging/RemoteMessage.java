/*
 * Reads one Bundle two ways, as string data pairs and as an optional title/body notification;
 * Builder fills its own Bundle, and build gives each message a copy of it.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for {@code com.google.firebase.messaging.RemoteMessage} (firebase-messaging), which
 * can't be had here. Like the real one it wraps the extras of the delivered intent: data pairs as
 * plain keys, the notification payload under {@code gcm.n.title} / {@code gcm.n.body}.
 */
public class RemoteMessage {

    private static final String NOTIFICATION_TITLE = "gcm.n.title";
    private static final String NOTIFICATION_BODY = "gcm.n.body";

    final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The data payload; empty when none was sent. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Unlike firebase-messaging, this stub leaves the reserved keys from, message_type and
            // collapse_key in the data map, while the real getData drops them along with the gcm.
            // and google. keys.
            if (value instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** The notification payload, or null when the message has none. */
    public Notification getNotification() {
        if (bundle.containsKey(NOTIFICATION_TITLE) || bundle.containsKey(NOTIFICATION_BODY)) {
            return new Notification(bundle.getString(NOTIFICATION_TITLE), bundle.getString(NOTIFICATION_BODY));
        }
        return null;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    /** Builds a message as the messaging backend would send it. */
    public static class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(String to) {
            bundle.putString("google.to", to);
        }

        public Builder addData(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        /** Stand-in only: the notification payload the Firebase console would set. */
        public Builder setNotification(String title, String body) {
            bundle.putString(NOTIFICATION_TITLE, title);
            bundle.putString(NOTIFICATION_BODY, body);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new Bundle(bundle));
        }
    }
}
