/*
 * Sends a user id and a gender string to the lookingfor settings URL under "UserId" and
 * "GenderId". The URL and body are handed to the AbstractHttpServicePost superclass through
 * overridden hooks. Its pre-execute, success and failure hooks are relayed to an optional
 * listener, each guarded by a null check. Both values are fixed in the constructor.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSettingLookingForTask extends AbstractHttpServicePost {

    /* logtag */
    private static final String log_tag = "Vanilla UpdateSettingLookingForTask: ";

    private onUpdateSettingLookingForTaskListener listener;

    public void setOnUpdateSettingLookingForTaskListener(onUpdateSettingLookingForTaskListener listener) {
        this.listener = listener;
    }

    /* params */
    private int userid;
    /**
     * Held as one String, not a list. Whatever format the caller builds is sent as is.
     */
    private String genderIds;

    public UpdateSettingLookingForTask(int userid, String genderIds) {

        /*set data*/
        this.userid = userid;
        this.genderIds = genderIds;
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app.example/api/settings/lookingfor";
    }

    @Override
    protected JSONObject setJSONObject() {

        JSONObject params = new JSONObject();
        try {
            params.put("UserId", userid);
            // The genderIds field is written under the singular key "GenderId" as a single string.
            // No splitting or parsing happens here, so "1,2" goes out unchanged. A null value
            // removes the key under org.json put rules.
            params.put("GenderId", genderIds);
        } catch (JSONException ex) {
            // Logged only. The returned object keeps any key put before the failure.
            Log.e(log_tag, ex.toString());
        }

        return params;
    }

    @Override
    protected String setSharePrefeKey() {
        // Returns null, so no key is given to the superclass.
        return null;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPreUpdateSettingLookingForTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String data) {
        if (listener != null) {
            // data must be non-null, because toString is called on it.
            listener.onUpdateSettingLookingForTaskSuccess(data.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String error) {
        if (listener != null) {
            listener.onUpdateSettingLookingForTaskFailure(error);
        }
    }

    /* listener async task */
    public interface onUpdateSettingLookingForTaskListener {
        void onPreUpdateSettingLookingForTask();

        void onUpdateSettingLookingForTaskSuccess(String data);

        void onUpdateSettingLookingForTaskFailure(String error);
    }
}
