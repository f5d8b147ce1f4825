/*
 * Joins four licence values with "|" and hashes them, so a change in any one value changes the
 * key. Only the calendar days of start and end count, not their times.
 */
package app.update;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes the licence key that UpdateCheckTask compares with the key the licence server sends and
 * with the stored one: the hex SHA-256 of the school code, the device id and the licence's start
 * and end days.
 */
public final class DateVersionComparator {

    /** The key for these values; null when the platform has no SHA-256. */
    public String generate(String schoolCode, String deviceId, Date start, Date end) {
        // Locale.US keeps the digits ASCII whatever the device locale, so the same days hash alike
        // on every device. The formatter uses the device's default time zone.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String fields = schoolCode + "|" + deviceId + "|" + day.format(start) + "|" + day.format(end);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(fields.getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            for (byte b : digest) {
                // Masked so negative bytes still print as two hex digits, for example -1 as "ff";
                // the 32-byte digest gives 64 characters.
                key.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
