/*
 * Uploads a stored Firebase registration token to a server once, as an AsyncTask holding a weak
 * reference to the MelreTo activity. doInBackground reads the token, an uploaded flag, a school
 * code and a serial string from a PreferenceStore built in the constructor. It stops early when
 * there is no token, the flag is already true or there is no network, and otherwise POSTs a JSON
 * payload. A reply containing successMsg sets the stored flag and syncStatus, which onPostExecute
 * reads on the UI thread to report the registration on a separate thread.
 */
package com.dalnevo.utilities.firebase;

import app.notification.PreferenceStore;

import logging.ExceptionLogger;

import android.os.AsyncTask;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.server.MelreToServer;
import com.dalnevo.melreto.ui.MelreTo;
import com.dalnevo.melreto.utility.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EHFirebaseTokenSync extends AsyncTask<Void, Void, Void> {

    /**
     * Held weakly so the task does not keep the activity alive; every get() here can return null
     * once the activity is collected.
     */
    private WeakReference<MelreTo> melreToWeakReference;
    private PreferenceStore sharedPreferencesEditor;
    /**
     * Set only in doInBackground on success and read in onPostExecute, which AsyncTask runs after
     * doInBackground finishes.
     */
    private boolean syncStatus;

    public EHFirebaseTokenSync(WeakReference<MelreTo> melreToWeakReference) {
        this.syncStatus = false;
        this.melreToWeakReference = melreToWeakReference;
        if (sharedPreferencesEditor == null) {
            // If the activity is already gone, get() yields null and the caught
            // NullPointerException leaves the store null; doInBackground then fails on its first
            // lookup and its outer catch ends the task without uploading.
            try {
                sharedPreferencesEditor = new PreferenceStore(this.melreToWeakReference.get(), this.melreToWeakReference.get().getString(R.string.app_preference_name));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPreExecute() {

        super.onPreExecute();
    }

    @Override
    public Void doInBackground(Void... voids) {
        try {
            boolean firebaseUploadedStatus;
            String firebaseTokenValue;
            firebaseUploadedStatus = false;
            firebaseTokenValue = "";
            this.toString();

            // A missing flag leaves the status false; Boolean.valueOf is true only for "true"
            // ignoring case, so any other stored text also counts as not uploaded.
            if (sharedPreferencesEditor.getValue(melreToWeakReference.get().getString(R.string.firebase_token_uploaded_key)) != null) {
                firebaseUploadedStatus = Boolean.valueOf(sharedPreferencesEditor.getValue(melreToWeakReference.get().getString(R.string.firebase_token_uploaded_key)));
            }
            firebaseTokenValue = sharedPreferencesEditor.getValue(melreToWeakReference.get().getString(R.string.firebase_token_key));
            // With no token there is nothing to send; cancelling makes AsyncTask call onCancelled
            // instead of onPostExecute.
            if (firebaseTokenValue == null || firebaseTokenValue.length() == 0) {
                this.toString();
                if (!this.isCancelled()) {
                    this.cancel(true);
                }
                return null;
            }
            if (firebaseUploadedStatus) {
                return null;
            }
            if (!Utility.isInternetAvailable(melreToWeakReference.get())) {
                return null;
            }
            HttpURLConnection conn = null;
            try {
                URL url = new URL(melreToWeakReference.get().getString(R.string.helper_app_firebase_token_registration_url));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; utf-8");
                conn.setRequestProperty("Accept", "application/json");
                conn.setDoOutput(true);

                JSONObject payload = new JSONObject();
                payload.put("appUserAgent", melreToWeakReference.get().getString(R.string.app_package_name));
                payload.put("firebaseToken", firebaseTokenValue);
                payload.put("registrationType", "firebaseRegistrationToken");

                String schoolCode;
                schoolCode = "";
                try {
                    schoolCode = sharedPreferencesEditor.getValue(melreToWeakReference.get().getString(R.string.school_code_key));
                } catch (NullPointerException e) {
                    this.toString();
                }
                if (schoolCode == null || schoolCode.length() == 0) {
                    this.toString();
                    // Without a school code the value falls back to "USER" plus the stored launch
                    // count, so a count of "5" gives "USER5".
                    schoolCode = "USER" + sharedPreferencesEditor.getValue(melreToWeakReference.get().getString(R.string.app_launch_count_key));
                }
                // A bare "user" code means there is nothing to identify the registration with
                if (schoolCode.equalsIgnoreCase("user") && !this.isCancelled()) {
                    this.cancel(true);
                    return null;
                }
                payload.put("schoolCode", schoolCode);

                this.toString();
                String serialString = sharedPreferencesEditor.getValue(melreToWeakReference.get().getString(R.string.school_serial_string_key));
                // A missing serial string is replaced by a fixed literal so the payload always
                // carries the field.
                if (serialString == null || serialString.length() == 0) {
                    serialString = "SERIAL1234DUMMY";
                }
                payload.put("serialString", serialString);

                this.toString();
                serialString = sharedPreferencesEditor.getValue(melreToWeakReference.get().getString(R.string.school_serial_string_key));


                OutputStream os = conn.getOutputStream();
                byte[] input = payload.toString().getBytes("utf-8");
                os.write(input, 0, input.length);
                os.close();

                // A cancel that arrived while the request was being sent skips reading the reply,
                // so the uploaded flag stays unset and a later run sends the token again.
                if (isCancelled()) {
                    this.toString();
                    return null;
                }

                try {
                    // getInputStream throws IOException for HTTP error statuses, caught below,
                    // which likewise leaves the flag false so a later run retries the upload.
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                    StringBuilder response = new StringBuilder();
                    String responseLine;
                    while ((responseLine = br.readLine()) != null) {
                        response.append(responseLine);
                    }
                    br.close();

                    // An empty body makes this constructor throw JSONException, handled by the
                    // outer catch, so success needs a non-empty JSON object with a successMsg key
                    // whose value is not checked.
                    JSONObject response_json = new JSONObject(response.toString());
                    this.toString();
                    if (!response.toString().isEmpty() && response_json.has("successMsg")) {
                        this.toString();
                        syncStatus = true;
                        // Persisting "true" makes later runs return at the firebaseUploadedStatus
                        // check without contacting the server.
                        sharedPreferencesEditor.setValue(melreToWeakReference.get().getString(R.string.firebase_token_uploaded_key), "true");
                    }
                } catch (IOException err) {
                    this.toString();
                    err.printStackTrace(ExceptionLogger.printer(err));
                }
            } catch (MalformedURLException err) {
                err.printStackTrace(ExceptionLogger.printer(err));
            } catch (IOException err) {
                err.printStackTrace(ExceptionLogger.printer(err));
            } catch (JSONException err) {
                err.printStackTrace(ExceptionLogger.printer(err));
            } finally {
                // Runs on every exit after the connection is opened, including the early returns
                // inside this block.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        this.toString();
        // AsyncTask calls this on the UI thread only for tasks that were not cancelled; the
        // activity may still have been collected meanwhile, hence the null check.
        if (this.syncStatus && melreToWeakReference.get() != null) {
            this.toString();
            try {
                Map<String, String> firebaseActivity = new HashMap<String, String>();
                JSONObject details = new JSONObject();
                details.put("token", sharedPreferencesEditor.getValue(melreToWeakReference.get().getString(R.string.firebase_token_key)));

                firebaseActivity.put("activity", "Firebase Token Registration");
                firebaseActivity.put("details", details.toString());

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        MelreToServer.saveUserActivity(firebaseActivity);
                    }
                };
                // The server call runs on its own thread rather than on the UI thread this method
                // executes on, and its outcome is not observed here.
                Thread thread = new Thread(runnable);
                thread.start();
            } catch (JSONException err) {
                err.printStackTrace(ExceptionLogger.printer(err));
            }
        }
    }
}
