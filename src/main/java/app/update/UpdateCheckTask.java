/*
 * Runs one of two background jobs and reports to a MelreTo activity held through a weak reference.
 * In mode 0, doInBackground rebuilds a key from a school code, device id and start and end dates
 * and compares it with an expected key, taken from a server map or from stored preferences. On a
 * server match it saves the license values to the PreferenceStore, and onPostExecute posts
 * UiResultRunnable with 0 or 1 depending on success. In any other mode it posts the stored school
 * code to a configured endpoint to get a manifest URL and loads that manifest through
 * UpdateFileStore. It then keeps the remote database and Deepa components that isNewerVersion
 * finds newer than those from buildComponents. The fields success, data and extra carry state from
 * doInBackground to onPostExecute, which in that mode drives the activity's WebView with
 * JavaScript calls.
 */
package app.update;

import resolver.UpdateFileStore;

import logging.ExceptionLogger;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import app.notification.PreferenceStore;

import com.dalnevo.melreto.ui.MelreTo;
import com.dalnevo.melreto.utility.Utility;
import com.dalnevo.utilities.firebase.notifications.EHFirebaseMessagingService;
import com.google.android.gms.internal.measurement.a2_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task with two modes.
 *
 * <p>Mode 0 validates license data, either from the map handed in by the server
 * ({@link #data} = {@code "server"}) or from the stored preferences
 * ({@link #data} = {@code "local"}), and posts the result to the UI thread.</p>
 *
 * <p>Other modes fetch the update manifest, collect the components that are newer
 * than the installed ones and report them to the activity's WebView.</p>
 */
public final class UpdateCheckTask extends AsyncTask {
    /**
     * Fixed at construction; in each of the three switch blocks 0 selects license validation and
     * every other value selects the update check.
     */
    public final int mode;
    /**
     * Held weakly so the task does not keep the activity alive; doInBackground, checkLocalUpdate
     * and fetchUpdateJsonUrl call get() without a null check, and only the update branch of
     * onPostExecute tests it.
     */
    public WeakReference<MelreTo> activityRef;
    /**
     * Store for license values, read and written under key strings taken from the activity's
     * resources; only the map constructor creates it, so the int constructor leaves it null unless
     * it is assigned.
     */
    public PreferenceStore preferences;
    /**
     * In mode 0 this is a copy of the server map; in the update mode onPostExecute casts it to
     * String and looks for "check" in it to choose how results are shown.
     */
    public Serializable extra;
    /**
     * In mode 0 it names the source, "server" or "local"; in the update mode doInBackground
     * replaces it with the JSON array text of the newer components.
     */
    public String data;
    /**
     * Written in doInBackground and read by onPostExecute; the update branch never sets it true
     * itself, so it passes updates on only if the flag was already true before the task ran.
     */
    public boolean success;

    /**
     * Sets only the mode; the other fields must be assigned before execute, since both branches
     * dereference activityRef and the update branch also reads preferences and extra.
     */
    public UpdateCheckTask(int mode) {
        this.mode = mode;
    }

    /**
     * Prepares a mode 0 check of server values: it opens the preference store named by a string
     * resource, copies the map so later changes to the caller's map do not reach the task, and
     * starts with success false.
     */
    public UpdateCheckTask(WeakReference<MelreTo> contextWeakReference, HashMap<String, String> hashMap) {
        mode = 0;
        activityRef = contextWeakReference;
        this.preferences = new PreferenceStore(contextWeakReference.get(), contextWeakReference.get().getString(2131623974));
        this.extra = new HashMap<>(hashMap);
        this.data = "server";
        success = false;
    }

    @Override
    public void onPreExecute() {
        // Both cases end in the same call, so no mode-specific setup runs before the background
        // work.
        switch (mode) {
            case 0:
            default:
                super.onPreExecute();
                return;
        }
    }

    /**
     * Always returns null; results travel through success, data and the preferences, which
     * onPostExecute and later runs read.
     */
    @Override
    public final Object doInBackground(Object[] objArr) {
        switch (mode) {
            case 0: {
                a2_2 df = new a2_2(activityRef.get().getApplicationContext(), 20);
                String value = preferences.getValue(activityRef.get().getString(2131624068));
                // A missing or empty value under this key is seeded with another resource string;
                // a successful server check writes that same string there again.
                if (value == null || value.length() == 0) {
                    String string = activityRef.get().getString(2131624133);
                    preferences.setValue(activityRef.get().getString(2131624068), string);
                }
                preferences.getValue(activityRef.get().getString(2131624068));
                String source = this.data;
                // Compared without case, so "SERVER" also picks this path; a source other than
                // server or local leaves success unchanged.
                if (source.equalsIgnoreCase("server")) {
                    HashMap hashMap = (HashMap) extra;
                    String expectedKey = (String) hashMap.get(activityRef.get().getString(2131624069));
                    // The device id is obtained here from the content resolver, while the local
                    // path reads it back from preferences, where a successful server check saves
                    // it.
                    String deviceId = new a2_2(activityRef.get().getContentResolver()).z();
                    String generatedKey = null;
                    try {
                        String startDate = (String) hashMap.get(activityRef.get().getString(2131624115));
                        // Both dates are parsed with the same resource pattern in Locale.US; a
                        // ParseException leaves generatedKey null, which is then reported as a
                        // failure.
                        Date parse = new SimpleDateFormat(activityRef.get().getString(2131624032), Locale.US).parse(startDate);
                        String endDate = (String) hashMap.get(activityRef.get().getString(2131624036));
                        Date parse2 = new SimpleDateFormat(activityRef.get().getString(2131624032), Locale.US).parse(endDate);
                        String schoolCode = (String) hashMap.get(activityRef.get().getString(2131624108));
                        // The key is rebuilt from the school code, the device id and both dates,
                        // then compared without case against the key the server sent.
                        generatedKey = new DateVersionComparator().generate(schoolCode, deviceId, parse, parse2);
                    } catch (ParseException e2) {
                        e2.printStackTrace(ExceptionLogger.printer(e2));
                    }
                    if (generatedKey != null) {
                        if (generatedKey.equalsIgnoreCase(expectedKey)) {
                            // Both dates are passed through y, and the results are stored under
                            // the start and end keys, while the raw start date is kept under a
                            // separate key.
                            String convertedStart = df.y((String) hashMap.get(activityRef.get().getString(2131624115)));
                            String convertedEnd = df.y((String) hashMap.get(activityRef.get().getString(2131624036)));
                            hashMap.get(activityRef.get().getString(2131624069));
                            // The values saved here (key, school code, device id and both dates)
                            // are exactly what checkLocalUpdate reads back on a later local run.
                            preferences.setValue(activityRef.get().getString(2131624068), activityRef.get().getString(2131624133));
                            preferences.setValue(activityRef.get().getString(2131624069), (String) hashMap.get(activityRef.get().getString(2131624069)));
                            preferences.setValue(activityRef.get().getString(2131624108), (String) hashMap.get(activityRef.get().getString(2131624108)));
                            preferences.setValue(activityRef.get().getString(2131624112), deviceId);
                            preferences.setValue(activityRef.get().getString(2131624102), (String) hashMap.get(activityRef.get().getString(2131624108)));
                            preferences.setValue(activityRef.get().getString(2131624115), convertedStart);
                            preferences.setValue(activityRef.get().getString(2131624036), convertedEnd);
                            preferences.setValue(activityRef.get().getString(2131624124), (String) hashMap.get(activityRef.get().getString(2131624115)));
                            this.success = true;
                        } else {
                            activityRef.get().getString(2131624074);
                            this.success = false;
                        }
                    } else {
                        activityRef.get().getString(2131624070);
                        this.success = false;
                    }
                } else if (source.equalsIgnoreCase("local")) {
                    // The local path sets success itself from the stored values; its boolean
                    // result is ignored here.
                    checkLocalUpdate();
                }
                return null;
            }
            default: {
                try {
                    // Without connectivity nothing else runs, and data and success stay as they
                    // were.
                    if (Utility.isInternetAvailable(activityRef.get())) {
                        String updateJsonUrl = fetchUpdateJsonUrl();
                        // An empty or null manifest URL clears success, so no update list can
                        // reach data later in this run.
                        if (updateJsonUrl == null || updateJsonUrl.length() == 0) {
                            success = false;
                        }
                        UpdateFileStore.load(updateJsonUrl, null);
                        // The loaded lines are joined without separators and then parsed as one
                        // JSON object.
                        String[] lines = UpdateFileStore.getLines();
                        StringBuilder stringBuilder = new StringBuilder();
                        for (String line : lines) {
                            stringBuilder.append(line);
                        }
                        String manifestText = stringBuilder.length() > 0 ? stringBuilder.toString() : "";
                        // Parsing happens only for non-empty text; otherwise data and success keep
                        // their earlier values.
                        if (manifestText != null && manifestText.length() > 0) {
                            JSONObject manifest = new JSONObject(manifestText);
                            JSONArray localComponents = buildComponents();
                            JSONObject request = new JSONObject();
                            request.put("apkVersion", 84);
                            request.put("components", localComponents);
                            JSONArray updatesList = new JSONArray();
                            // The requirement is read as text and parsed again into an object,
                            // whose version field decides whether any update is offered.
                            JSONObject minimumRequirement = new JSONObject(manifest.getString("minimumRequirement"));
                            // A dotted minimum version is compared with the built-in dotted
                            // version, and a plain one with the same 84 put into the request as
                            // apkVersion; a minimum above this app's version offers nothing. A
                            // plain version must be an integer, because NumberFormatException is
                            // not among the exceptions caught below.
                            if (minimumRequirement.getString("version").contains(".")) {
                                if (isNewerVersion("5.3.2.20241015", minimumRequirement.getString("version"))) {
                                    success = false;
                                }
                            } else if (Integer.valueOf(minimumRequirement.getString("version")).intValue() > 84) {
                                Integer.valueOf(minimumRequirement.getString("version"));
                                success = false;
                            }
                            // A manifest without components clears success; the getJSONArray call
                            // that follows then throws JSONException, which is caught below.
                            if (!manifest.has("components")) {
                                success = false;
                            }
                            JSONArray remoteComponents = manifest.getJSONArray("components");
                            if (remoteComponents == null) {
                                success = false;
                            }
                            // Remote components are matched to local ones by a lowercase substring
                            // of the name: a database entry only against local database entries, a
                            // Deepa entry only against local Deepa entries. Other names, such as
                            // AndroidTTS, are never offered.
                            for (int i2 = 0; i2 < remoteComponents.length(); i2++) {
                                JSONObject remoteComponent = remoteComponents.getJSONObject(i2);
                                remoteComponent.getBoolean("mandatory");
                                // Since every local version is 0.0.0, a remote righttoread.db at
                                // 1.4.0 wins on its first part (1 > 0) and is added to the list.
                                if (remoteComponent.getString("componentName").toLowerCase().contains("righttoread.db")) {
                                    for (int i3 = 0; i3 < localComponents.length(); i3++) {
                                        JSONObject localComponent = localComponents.getJSONObject(i3);
                                        if (localComponent.getString("componentName").toLowerCase().contains("righttoread.db")) {
                                            // A remote entry is added once for each local entry it
                                            // matches; buildComponents supplies one of each kind.
                                            if (isNewerVersion(localComponent.getString("componentVersion"), remoteComponent.getString("componentVersion"))) {
                                                updatesList.put(remoteComponent);
                                            }
                                        }
                                    }
                                } else if (remoteComponent.getString("componentName").toLowerCase().contains("deepa") && remoteComponent.getString("componentName").toLowerCase().contains("deepa")) {
                                    for (int i4 = 0; i4 < localComponents.length(); i4++) {
                                        JSONObject localComponent = localComponents.getJSONObject(i4);
                                        if (localComponent.getString("componentName").toLowerCase().contains("deepa")) {
                                            if (isNewerVersion(localComponent.getString("componentVersion"), remoteComponent.getString("componentVersion"))) {
                                                updatesList.put(remoteComponent);
                                            }
                                        }
                                    }
                                }
                            }
                            // success (set true by the caller) is cleared above when the minimum
                            // requirement is not met; only while it holds does data get the JSON
                            // array of newer components that onPostExecute hands to the page.
                            if (updatesList.length() > 0 && success) {
                                success = true;
                                data = updatesList.toString();
                            }
                        }
                    }
                } catch (IOException e3) {
                    e3.printStackTrace(ExceptionLogger.printer(e3));
                } catch (JSONException e4) {
                    e4.printStackTrace(ExceptionLogger.printer(e4));
                } catch (NullPointerException e5) {
                    e5.printStackTrace(ExceptionLogger.printer(e5));
                }
                return null;
            }
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        switch (mode) {
            // The outcome reaches the UI thread as UiResultRunnable with 0 for success and 1 for
            // failure.
            case 0: {
                if (success) {
                    // Reads the token from a SharedPreferences file named by the same resource
                    // string the constructor passed to PreferenceStore, with empty as the default.
                    String string = activityRef.get().getSharedPreferences(activityRef.get().getString(2131623974), Context.MODE_PRIVATE).getString("firebaseRegistrationToken", "");
                    // No registration token stored yet
                    if (string == null || string.length() == 0) {
                        // The messaging service is constructed with the activity only when no
                        // token is stored, and the instance is not kept.
                        new EHFirebaseMessagingService(activityRef.get());
                    }
                    activityRef.get().runOnUiThread(new UiResultRunnable(this, 0));
                } else {
                    activityRef.get().runOnUiThread(new UiResultRunnable(this, 1));
                }
                return;
            }
            default: {
                // Checked because the activity may have been collected while the task ran.
                if (activityRef != null && activityRef.get() != null) {
                    WebView webView = activityRef.get().webView;
                    if (webView != null) {
                        data.replace("\"", "\\\"");
                        // A failed check calls showUpdates with no argument, the same call made
                        // when there are no updates and the request did not come from a check.
                        if (!success) {
                            webView.loadUrl("javascript:MelreToApp.showUpdates();");
                        } else {
                            String updates = data;
                            // extra must hold a String here; a null or non-String value fails at
                            // this cast or at the length calls below.
                            String trigger = (String) extra;
                            if (updates != null && updates.length() != 0) {
                                // When extra contains "check" in any case, as "autoCheck" does
                                // after lowercasing, the page only restyles the button and footer,
                                // shows a tooltip and relabels the button, without receiving the
                                // list.
                                if (trigger.length() > 0 && trigger.toLowerCase().contains("check")) {
                                    webView.loadUrl("javascript:$(\".updateCheckBtn\").addClass(\"check-updateCheckBtn\");");
                                    webView.loadUrl("javascript:$(\".updateCheckBtn-footer\").addClass(\"updateCheck-footer-btn\");");
                                    webView.loadUrl("javascript:MelreToApp.newUpdatesTooltip();");
                                    webView.loadUrl("javascript:$(\".updateCheckBtn\").html(\"Updates Available\");");
                                } else {
                                    // Escape backslashes before quotes so the JSON stays inside the JS string literal
                                    webView.loadUrl("javascript:MelreToApp.showUpdates(\"" + data.replace("\\", "\\\\").replace("\"", "\\\"") + "\");");
                                }
                            } else if (trigger.length() <= 0 || !trigger.toLowerCase().contains("check")) {
                                webView.loadUrl("javascript:MelreToApp.showUpdates();");
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * Returns buildUpdateJsonUrl from the server's JSON reply. It returns an empty string when
     * offline, after a caught error or when the field is absent, and null if the task was
     * cancelled after the body was sent.
     */
    public String fetchUpdateJsonUrl() {
        String str = "";
        if (Utility.isInternetAvailable(activityRef.get())) {
            HttpURLConnection httpURLConnection = null;
            try {
                URL url = new URL(activityRef.get().getString(2131624129));
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                httpURLConnection.setRequestProperty("Accept", "application/json");
                httpURLConnection.setDoOutput(true);
                JSONObject requestBody = new JSONObject();
                // The body carries the stored school code and the fixed os value; a null school
                // code makes put drop the key.
                requestBody.put("schoolCode", preferences.getValue(activityRef.get().getString(2131624108)));
                requestBody.put("os", "android");
                OutputStream outputStream = httpURLConnection.getOutputStream();
                byte[] bytes = requestBody.toString().getBytes("utf-8");
                outputStream.write(bytes, 0, bytes.length);
                outputStream.close();
                // Cancellation is tested only once, after the body is written and before the reply
                // is read.
                if (isCancelled()) {
                    httpURLConnection.disconnect();
                    return null;
                }
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "utf-8"));
                    StringBuilder sb = new StringBuilder();
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        sb.append(readLine);
                    }
                    bufferedReader.close();
                    // An empty or malformed reply throws JSONException here; it is caught by the
                    // outer handler, and str stays empty.
                    JSONObject response = new JSONObject(sb.toString());
                    if (!sb.toString().isEmpty() && response.has("buildUpdateJsonUrl")) {
                        str = response.getString("buildUpdateJsonUrl");
                    }
                } catch (IOException e) {
                    e.printStackTrace(ExceptionLogger.printer(e));
                }
                httpURLConnection.disconnect();
                return str;
            } catch (MalformedURLException e2) {
                e2.printStackTrace(ExceptionLogger.printer(e2));
                // Each caught error is logged; these null checks return early when no connection
                // was opened, and otherwise control reaches the disconnect after the try.
                if (httpURLConnection == null) {
                    return str;
                }
            } catch (IOException e3) {
                e3.printStackTrace(ExceptionLogger.printer(e3));
                if (httpURLConnection == null) {
                    return str;
                }
            } catch (JSONException e4) {
                e4.printStackTrace(ExceptionLogger.printer(e4));
                if (httpURLConnection == null) {
                    return str;
                }
            } catch (Throwable th) {
                // Any other throwable disconnects the connection before it is rethrown.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                throw th;
            }
            httpURLConnection.disconnect();
        }
        return str;
    }

    /**
     * Describes the installed components. Every version is "0.0.0", so any remote database or
     * Deepa component with a positive number in any of its parts, such as "0.0.1" or "2.0",
     * counts as newer.
     */
    public static JSONArray buildComponents() {
        JSONArray jSONArray = new JSONArray();
        try {
            // These names are what the update loop matches by lowercase substring: Deepa and
            // righttoread.db.
            JSONObject ttsComponent = new JSONObject();
            ttsComponent.put("componentName", "AndroidTTS");
            ttsComponent.put("componentVersion", "0.0.0");
            jSONArray.put(ttsComponent);
            JSONObject voiceComponent = new JSONObject();
            voiceComponent.put("componentName", "Deepa");
            voiceComponent.put("componentVersion", "0.0.0");
            jSONArray.put(voiceComponent);
            JSONObject databaseComponent = new JSONObject();
            databaseComponent.put("componentName", "righttoread.db");
            databaseComponent.put("componentVersion", "0.0.0");
            databaseComponent.getString("componentVersion");
            jSONArray.put(databaseComponent);
            jSONArray.toString();
            return jSONArray;
        } catch (JSONException e) {
            e.printStackTrace(ExceptionLogger.printer(e));
            return jSONArray;
        }
    }

    /** Returns true if {@code v2String} is a higher dotted version than {@code v1String}. */
    public static boolean isNewerVersion(String v1String, String v2String) {
        String[] split;
        String[] split2;
        // Every lowercase v is removed, so "v1.2" reads as "1.2".
        String currentVersion = v1String.replace("v", "");
        String candidateVersion = v2String.replace("v", "");
        // A missing part counts as 0: "1.2" is compared with "1.2.5" as "1.2.0".
        while (currentVersion.split("\\.").length < candidateVersion.split("\\.").length) {
            currentVersion = currentVersion + ".0";
        }
        String[] currentParts = currentVersion.split("\\.");
        String[] candidateParts = candidateVersion.split("\\.");
        split = currentParts;
        split2 = candidateParts;
        // Parts are compared in order, and a tie returns false. For example,
        // isNewerVersion("1.2.9", "1.10") is true because 10 > 2, and ("1.2", "1.2.5") is true.
        for (int i = 0; i < split.length; i++) {
            // When the candidate has fewer parts, the current version's extra parts are skipped,
            // so ("1.2.3", "1.2") returns false.
            if (i < split2.length) {
                // An i inside a part is removed before parsing, so "3i" counts as 3.
                if (split[i].toLowerCase().contains("i")) {
                    split[i] = split[i].replace("i", "");
                }
                if (split2[i].toLowerCase().contains("i")) {
                    split2[i] = split2[i].replace("i", "");
                }
                // Parts are compared as integers, not text, so "010" equals "10" and "9" is lower
                // than "10".
                if (Integer.valueOf(split2[i]).intValue() > Integer.valueOf(split[i]).intValue()) {
                    return true;
                }
                if (Integer.valueOf(split2[i]).intValue() < Integer.valueOf(split[i]).intValue()) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Checks the values a successful server check saved: it reads the expected key, device id and
     * school code from preferences, passes both stored dates through g before parsing, rebuilds
     * the key, and sets success and returns true only on a case-insensitive match.
     */
    public boolean checkLocalUpdate() {
        a2_2 df = new a2_2(activityRef.get().getApplicationContext(), 20);
        String value = preferences.getValue(activityRef.get().getString(2131624068));
        if (value == null || value.length() == 0) {
            String string = activityRef.get().getString(2131624133);
            preferences.setValue(activityRef.get().getString(2131624068), string);
        }
        preferences.getValue(activityRef.get().getString(2131624068));
        String expectedKey = preferences.getValue(activityRef.get().getString(2131624069));
        String deviceId = preferences.getValue(activityRef.get().getString(2131624112));
        String generatedKey = null;
        try {
            String startDate = df.g(preferences.getValue(activityRef.get().getString(2131624115)));
            String endDate = df.g(preferences.getValue(activityRef.get().getString(2131624036)));
            Date parse = new SimpleDateFormat(activityRef.get().getString(2131624032), Locale.US).parse(startDate);
            Date parse2 = new SimpleDateFormat(activityRef.get().getString(2131624032), Locale.US).parse(endDate);
            generatedKey = new DateVersionComparator().generate(preferences.getValue(activityRef.get().getString(2131624108)), deviceId, parse, parse2);
        } catch (ParseException e2) {
            e2.printStackTrace(ExceptionLogger.printer(e2));
        }
        // A key that could not be made (dates missing or unreadable, or null from generate) fails
        // the check just as a mismatch does.
        if (generatedKey == null) {
            activityRef.get().getString(2131624070);
            success = false;
            return false;
        } else if (generatedKey.equalsIgnoreCase(expectedKey)) {
            success = true;
            return true;
        } else {
            success = false;
            return false;
        }
    }
}
