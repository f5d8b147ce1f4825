package app.jsbridge;

import app.reporting.DetailsPayload;

import com.dalnevo.melreto.server.MelreToServer;

import java.io.StringWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Saves an "Error" user activity. Its details field holds the JSON of a DetailsPayload built from
 * the error text captured in the writer.
 */
public final class ErrorReportTask implements Runnable {
    public final Writer writer;

    public ErrorReportTask(StringWriter writer) {
        this.writer = writer;
    }

    @Override
    public final void run() {
        // LinkedHashMap keeps "activity" ahead of "details" in insertion order.
        Map<String, String> logData = new LinkedHashMap<String, String>();
        logData.put("activity", "Error");
        DetailsPayload jsonExceptionDetails = new DetailsPayload(
                this.writer.toString());
        String jsonData = MelreToServer.gson.toJson(jsonExceptionDetails);
        logData.put("details", jsonData);
        MelreToServer.saveUserActivity(logData);
    }
}
