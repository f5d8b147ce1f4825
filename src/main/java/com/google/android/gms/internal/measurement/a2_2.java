/*
 * Wraps a ContentResolver so it can read the device's ANDROID_ID and turn text into Base64 and
 * back. Both constructors end with a resolver in the one field, and the second takes it from the
 * context, so z, y and g behave the same on either instance. For non-empty text, y and g undo each
 * other.
 */
package com.google.android.gms.internal.measurement;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The app's helper for the licence: {@code new a2_2(ContentResolver).z()} gives the device id, and
 * {@code new a2_2(Context, 20)} encodes ({@link #y}) and decodes ({@link #g}) the licence dates
 * kept in the preferences. The encoding is plain Base64 of the text's UTF-8 bytes.
 */
public final class a2_2 {
    public final ContentResolver resolver;

    public a2_2(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /** The second argument is the id the app passes for its stored dates (always 20). */
    public a2_2(Context context, int kind) {
        this.resolver = context.getContentResolver();
    }

    /** The device id (Settings.Secure.ANDROID_ID), or null when the device has none. */
    public String z() {
        return Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
    }

    /** Encodes a date text for storing; null or empty text stays empty. */
    public String y(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        // Example: y("abc") gives "YWJj", and g("YWJj") gives "abc" back. NO_WRAP keeps long
        // values on one line.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Decodes a stored date text; text that is not such an encoding decodes to empty. */
    public String g(String stored) {
        if (stored == null || stored.isEmpty()) {
            return "";
        }
        try {
            // Decoding uses NO_WRAP and UTF-8, the same settings y encodes with, so a value stored
            // by y comes back exactly.
            return new String(Base64.decode(stored, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
