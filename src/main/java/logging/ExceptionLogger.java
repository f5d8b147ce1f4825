/*
 * Turns a printed stack trace into Android error-level log lines, and computes hex MD5 digests of
 * files. printer wraps a Writer that collects characters into a line buffer and logs the buffer at
 * each newline, dropping carriage returns. The PrintWriter has auto-flush on. fileMd5 reports its
 * own failures through printer before returning null.
 */
package logging;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.security.MessageDigest;

/**
 * The app's exception logger: {@code e.printStackTrace(ExceptionLogger.printer(e))} sends the
 * stack trace, line by line, to the Android log under the app's tag.
 */
public final class ExceptionLogger {

    public static final String TAG = "MelreTo";

    private ExceptionLogger() {
    }

    public static PrintWriter printer(Throwable throwable) {
        return new PrintWriter(new Writer() {
            // Each printer has its own buffer, so two traces printed through separate printers
            // never share a line.
            private final StringBuilder line = new StringBuilder();

            @Override
            public void write(char[] chars, int offset, int length) {
                for (int i = offset; i < offset + length; i++) {
                    if (chars[i] == '\n') {
                        // "a\r\nb\n" logs "a" and then "b". An empty buffer logs nothing, so blank
                        // lines are skipped.
                        flush();
                    } else if (chars[i] != '\r') {
                        line.append(chars[i]);
                    }
                }
            }

            @Override
            public void flush() {
                if (line.length() > 0) {
                    Log.e(TAG, line.toString());
                    line.setLength(0);
                }
            }

            @Override
            public void close() {
                // Closing logs a last line that had no newline after it.
                flush();
            }
        }, true);
    }

    /** Hex MD5 of a file's bytes, or null when it can't be read. */
    public static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps each byte's leading zero and prints the byte unsigned, so byte 10
                // gives "0a", byte -1 gives "ff", and the whole digest is 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | java.security.NoSuchAlgorithmException e) {
            e.printStackTrace(printer(e));
            return null;
        }
    }
}
