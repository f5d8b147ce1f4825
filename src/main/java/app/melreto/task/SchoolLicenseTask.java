/*
 * Sends a form post on a background thread, turns the JSON reply into a flat string map in result,
 * and reports to the MelreTo activity by posting UiMessageRunnable ids or a TaskRunner to its UI
 * thread. onPreExecute shows a wait dialog, doInBackground posts and parses, and onPostExecute
 * hides the dialog and starts an UpdateCheckTask on success. The fields url, params, userId,
 * activityRef and result must be set before execute; result is written by the two handle methods
 * and read in the later stages, so it is shared across all three.
 */
package app.melreto.task;

import app.task.TaskRunner;

import app.update.UpdateCheckTask;

import resolver.UpdateFileStore;

import logging.ExceptionLogger;

import android.os.AsyncTask;

import com.dalnevo.melreto.ui.MelreTo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts params to url in the background, parses the JSON reply into result, and reports to
 * MelreTo through UiMessageRunnable ids or TaskRunner.
 */
public final class SchoolLicenseTask extends AsyncTask<Void, Integer, Void> {
    public HashMap<String,String> result;
    public Map<String,String> params;
    public WeakReference activityRef;
    public String url;
    public String userId;

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        MelreTo activity = (MelreTo) activityRef.get();
        activity.runOnUiThread(new UiMessageRunnable(this,0));
    }

    @Override
    public final Void doInBackground(Void... voids) {
        MelreTo activity = (MelreTo) activityRef.get();
        String result = null;
        try {
            UpdateFileStore.post(url, (HashMap)params);
            // The reply lines are joined with no separator, so the JSON text is parsed as one
            // string.
            String[] resultBuilder = UpdateFileStore.responseLines();
            int resultLen = resultBuilder.length;
            StringBuilder resultsb = new StringBuilder();
            for (String s:resultBuilder){
                resultsb.append(s);
            }
            result = resultsb.toString();
            // A cancel seen here stops before parsing and posts id 1 to hide the dialog; since
            // AsyncTask skips onPostExecute for a cancelled task, no id 6 follows.
            if (isCancelled()){
                activity.runOnUiThread(new UiMessageRunnable(this,1));
                return null;
            }
            if (result == null || result.isEmpty()) {
                activity.getString(2131624096);
            } else {

                try {
                    JSONObject jObjInnr = new JSONObject(result);
                    // An errorMsg key wins over schoolDetails or licenceInformation in the same
                    // reply; a reply with none of them leaves result untouched.
                    if (jObjInnr.has("errorMsg")) {
                        handleErrors(jObjInnr);
                    }
                    else if(jObjInnr.has("schoolDetails") || jObjInnr.has("licenceInformation")){
                        handleSchoolDetails(jObjInnr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace(ExceptionLogger.printer(e));
                }
            }
        } catch (SSLHandshakeException e1) {
            // Listed before the generic catch so handshake failures get id 4 rather than 5; both
            // cancel the task, so onPostExecute does not run after them.
            e1.printStackTrace(ExceptionLogger.printer(e1));
            cancel(true);
            activity.runOnUiThread(new UiMessageRunnable(this,4));
            return null;
        } catch (Exception e) {
            e.printStackTrace(ExceptionLogger.printer(e));
            cancel(true);
            activity.runOnUiThread(new UiMessageRunnable(this,5));
            return null;
        }
        try {
            // This stage reads back what handleErrors stored; handleSchoolDetails clears result
            // and never sets errorMsg, so a success reply passes straight through to return null
            // and onPostExecute.
            if (this.result.get("errorMsg") != null) {
                StringBuilder value = new StringBuilder();

                if (Boolean.parseBoolean(this.result.get("errorMsg"))) {

                    String b = this.result.get(this.result.get("msgKey"));

                    // A literal "null" string counts as absent, and then the text is the entry
                    // whose key is the msgKey value. Example: reply
                    // {"errorMsg":{"msgKey":"error.data-msg-partner-code-required"}} has no such
                    // entry, so value becomes "null", then the match below posts id 3.
                    if (this.result.get("value") != null && !this.result.get("value").equalsIgnoreCase("null")) {
                        String summaryList = this.result.get("value");
                        value.append(this.result.get("value"));
                    } else {
                        value.append(this.result.get(this.result.get("msgKey")));
                    }
                    String a = this.result.get("value");
                    String errormessage = this.result.get(this.result.get("msgKey"));

                    // Two msgKey values get their own page actions (ids 2 and 3); any other error
                    // text goes to TaskRunner. A missing msgKey makes equalsIgnoreCase throw,
                    // which the catch below turns into id 5.
                    if(this.result.get("msgKey").equalsIgnoreCase("error.data-msg-NoActiveOrderFound")){
                        activity.runOnUiThread(new UiMessageRunnable(this,2));
                        return null;
                    }

                    if (this.result.get("msgKey").equalsIgnoreCase("error.data-msg-partner-code-required")) {
                        activity.runOnUiThread(new UiMessageRunnable(this,3));
                        return null;
                    }
                    activity.runOnUiThread(new TaskRunner(this,value,4,false));
                    return null;
                }

            }
        } catch (Exception e) {
            e.printStackTrace(ExceptionLogger.printer(e));
            cancel(true);
            activity.runOnUiThread(new UiMessageRunnable(this,5));
            return null;
        }
        return null;
    }

    /**
     * Copies every field of the errorMsg object into result and marks it with errorMsg "true",
     * then copies locale and flattens the objects inside the minlength, maxlength and isValidEmail
     * arrays of errors. result is not cleared first, and later keys overwrite earlier ones with
     * the same name.
     */
    public final void handleErrors(JSONObject jsonObject){
        try {
            if (jsonObject.has("errorMsg")) {
                JSONObject msgData = jsonObject.getJSONObject("errorMsg");
                // The marker is put only after getJSONObject succeeds, so a non-object errorMsg
                // throws to the catch, leaves no marker, and the error stage in doInBackground is
                // skipped.
                result.put("errorMsg", "true");
                for (Iterator<String> iter = msgData.keys(); iter.hasNext(); ) {
                    String a = iter.next();
                    result.put(a, msgData.getString(a));
                    String v = msgData.getString(a);
                }
            }
            if (jsonObject.has("locale")) {
                result.put("locale", jsonObject.getString("locale"));
                Objects.toString(jsonObject.get("locale"));
            }
            if (jsonObject.has("errors")) {
                JSONObject jResponseError = jsonObject.getJSONObject("errors");
                for (Iterator<String> iter = jResponseError.keys(); iter.hasNext(); ) {

                    String keyError = iter.next();
                    if(keyError.equalsIgnoreCase("minlength") || keyError.equalsIgnoreCase("maxlength")){
                        JSONArray jsonArray = jResponseError.getJSONArray(keyError);

                        // JSONArray.get throws for an empty array, so an empty list ends the whole
                        // method through the catch below, skipping any remaining error keys.
                        if (jsonArray.get(0) != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject eachErrObj = jsonArray.getJSONObject(i);
                                Iterator<String> iterI = eachErrObj.keys();
                                while (iterI.hasNext()) {
                                    String k = iterI.next();
                                    String eachErr = eachErrObj.getString(k);
                                    result.put(k, eachErrObj.getString(k));
                                }
                            }
                        }
                    }else if(keyError.equalsIgnoreCase("isValidEmail")){
                        JSONArray jsonArray = jResponseError.getJSONArray(keyError);

                        if (jsonArray.get(0) != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject eachErrObj = jsonArray.getJSONObject(i);
                                Iterator<String> iterI = eachErrObj.keys();
                                while (iterI.hasNext()) {
                                    String k = iterI.next();
                                    String eachErr = eachErrObj.getString(k);
                                    result.put(k, eachErrObj.getString(k));
                                }
                            }
                        }
                    }
                    String l = jResponseError.getString(keyError);
                }
            }
        } catch (JSONException e) {
            MelreTo activity = (MelreTo) activityRef.get();
            activity.getString(2131624048);
            e.printStackTrace(ExceptionLogger.printer(e));
        }
    }

    /**
     * Rebuilds result from a success reply: it clears the map, sets successMsg "true", and copies
     * isUserAssociatedToSchool plus each object's fields from schoolData, or the fields of
     * licenceInformation.
     */
    public final void handleSchoolDetails(JSONObject jsonObject){
        MelreTo activity = (MelreTo) activityRef.get();
        String username = userId;
        result.clear();
        for (Iterator<String> iterOuter = jsonObject.keys(); iterOuter.hasNext();) {
            String key = iterOuter.next();
            // The try sits inside the loop, so a bad value under one top-level key is logged and
            // the remaining keys are still processed.
            try{
                if(key.equalsIgnoreCase("schoolDetails")){
                    JSONObject msgData = jsonObject.getJSONObject("schoolDetails");
                    result.put("successMsg", "true");
                    for (Iterator<String> iter = msgData.keys(); iter.hasNext(); ) {
                        String a = iter.next();
                        if (a.equalsIgnoreCase("isUserAssociatedToSchool")) {
                            String l = msgData.getString(a);
                            result.put(a, msgData.getString(a));
                        } else if (a.equalsIgnoreCase("schoolData")) {
                            JSONArray  batchArray = msgData.getJSONArray(a);

                            if(batchArray.get(0)!=null){
                                for (int i = 0; i < batchArray.length(); i++) {
                                    JSONObject eachErrObj = batchArray.getJSONObject(i);
                                    Iterator<String> iterI = eachErrObj.keys();
                                    while (iterI.hasNext()) {
                                        String k = iterI.next();
                                        result.put(k, eachErrObj.getString(k));
                                    }
                                }
                            }
                        }
                    }
                } else if (key.equalsIgnoreCase("licenceInformation")){
                    String summary = jsonObject.getString(key);
                    result.put("successMsg", "true");
                    // Both userSeqId and schoolCode are seeded with userId before the licence
                    // fields are copied, so a licence field with either name replaces it.
                    result.put("userSeqId", username);
                    result.put("schoolCode", username);
                    JSONObject store = new JSONObject(jsonObject.getString(key));
                    for (Iterator<String> iterInner = store.keys(); iterInner.hasNext(); ) {
                        String innerk = iterInner.next();
                        String l = store.getString(innerk);
                        result.put(innerk, store.getString(innerk));
                    }
                }
            }
            catch (JSONException e){
                activity.getString(2131624048);
                e.printStackTrace(ExceptionLogger.printer(e));
            }
        }
    }

    @Override
    public final void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    public final void onPostExecute(Void voids) {
        MelreTo activity = (MelreTo) activityRef.get();
        // Id 6 is posted before the result check, so the dialog is hidden on every run that was
        // not cancelled, whatever the outcome.
        activity.runOnUiThread(new UiMessageRunnable(this,6));
        try {
        boolean isNull = result == null;
            String.valueOf(isNull);
        if (result != null) {
            // UpdateCheckTask starts only for a map with no errorMsg and successMsg equal to
            // "true", and it receives the same activityRef and result map.
            if(result.get("errorMsg") == null && result.get("successMsg")!=null && result.get("successMsg").equalsIgnoreCase("true")) {
                UpdateCheckTask updateCheckTask = new UpdateCheckTask(activityRef, result);
                updateCheckTask.execute(new Void[0]);
        }
        }

        }catch (Exception e){
            e.printStackTrace();
            e.getMessage();
        }
    }
}
