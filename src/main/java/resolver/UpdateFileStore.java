/*
 * Makes one HTTP request at a time and keeps the body of the last successful answer, split into
 * lines, in a static field. post and load both clear that field, open the connection with
 * 30-second timeouts, and fill the field through read, which rejects statuses of 400 and above.
 * form builds the URL-encoded parameters for both. Every public method is synchronized on the
 * class, but the lines still have to be read before another request replaces them.
 */
package resolver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches a server's text answer over HttpURLConnection and keeps its lines, the last answer
 * only, in a buffer shared by its callers: {@link #post} then {@link #responseLines} (the licence
 * request), {@link #load} then {@link #getLines} (the update manifest).
 */
public final class UpdateFileStore {

    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * post and load replace this array rather than editing it. Readers get the array itself, not a
     * copy.
     */
    private static String[] lines = new String[0];

    private UpdateFileStore() {
    }

    /**
     * POSTs the params form-encoded and keeps the answer. Throws SSLHandshakeException when the
     * secure connection fails and IOException on other failures or an HTTP error status.
     */
    public static synchronized void post(String url, Map<String, String> params) throws IOException {
        // Cleared first, so a request that throws leaves empty lines rather than the previous
        // answer.
        lines = new String[0];
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            connection.setDoOutput(true);
            byte[] body = form(params).getBytes(StandardCharsets.UTF_8);
            // Closing the stream finishes the body before read asks for the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            lines = read(connection);
        } finally {
            connection.disconnect();
        }
    }

    /** The lines of the last answer. */
    public static synchronized String[] responseLines() {
        return lines;
    }

    /**
     * GETs url, with the params (if any) added to its query, and keeps the answer. Throws
     * IOException when the URL is not valid, the connection fails or the status is an error.
     */
    public static synchronized void load(String url, Map<String, String> params) throws IOException {
        lines = new String[0];
        String query = form(params);
        if (!query.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            lines = read(connection);
        } finally {
            connection.disconnect();
        }
    }

    /** The lines of the last answer. */
    public static synchronized String[] getLines() {
        return lines;
    }

    private static String[] read(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        // An error status throws before the body is read, so lines stays empty.
        if (status >= 400) {
            throw new IOException("HTTP " + status + " from " + connection.getURL());
        }
        List<String> read = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            // readLine drops line ends, so "a\r\nb" gives ["a", "b"], and an empty body gives an
            // empty array.
            for (String line; (line = reader.readLine()) != null; ) {
                read.add(line);
            }
        }
        return read.toArray(new String[0]);
    }

    private static String form(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // & only goes between pairs, so a null or empty map gives "", which load treats as
                // no query.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return form.toString();
    }
}
