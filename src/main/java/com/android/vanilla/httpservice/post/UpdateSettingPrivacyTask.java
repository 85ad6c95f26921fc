/*
 * Sends a user id with Visible and Status ints to the privacy settings URL under matching keys.
 * The URL and body are handed to the AbstractHttpServicePost superclass through overridden hooks.
 * The superclass's pre-execute, success and failure hooks are relayed to an optional listener,
 * each guarded by a null check. All values are fixed in the constructor.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSettingPrivacyTask extends AbstractHttpServicePost {

    /* logtag */
    private static final String log_tag = "Vanilla UpdateSettingPrivacyTask: ";

    private onUpdateSettingPrivacyTaskListener listener;

    public void setOnUpdateSettingPrivacyTaskListener(onUpdateSettingPrivacyTaskListener listener) {
        this.listener = listener;
    }

    /* params */
    private int userid;
    private int Visible;
    private int Status;

    /**
     * The constructor takes Visible before Status, while setJSONObject writes Status first. Values
     * are matched by field name, so (5, 1, 0) sends UserId 5, Visible 1 and Status 0.
     */
    public UpdateSettingPrivacyTask(int userid, int Visible, int Status) {

        /*set data*/
        this.userid = userid;
        this.Visible = Visible;
        this.Status = Status;
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app.example/api/settings/privacy";
    }

    @Override
    protected JSONObject setJSONObject() {

        JSONObject params = new JSONObject();
        // If a put throws, the later keys are missing from the returned object, and the error is
        // only logged.
        try {
            params.put("UserId", userid);
            params.put("Status", Status);
            params.put("Visible", Visible);
        } catch (JSONException ex) {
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
            listener.onPreUpdateSettingPrivacyTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String data) {
        if (listener != null) {
            // data must be non-null, because toString is called on it.
            listener.onUpdateSettingPrivacyTaskSuccess(data.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String error) {
        if (listener != null) {
            listener.onUpdateSettingPrivacyTaskFailure(error);
        }
    }

    /* listener async task */
    public interface onUpdateSettingPrivacyTaskListener {
        void onPreUpdateSettingPrivacyTask();

        void onUpdateSettingPrivacyTaskSuccess(String data);

        void onUpdateSettingPrivacyTaskFailure(String error);
    }
}
