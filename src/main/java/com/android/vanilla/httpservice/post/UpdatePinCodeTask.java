/*
 * Sends a user id and a PIN string under "UserId" and "PIN" to the updatepincode URL. The URL and
 * body go to the AbstractHttpServicePost superclass through overridden hooks. Its pre-execute,
 * success and failure hooks are relayed to an optional listener, each guarded by a null check.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePinCodeTask extends AbstractHttpServicePost {

    /* logtag */
    private static final String log_tag = "Vanilla UpdatePinCodeTask: ";

    private onUpdatePinCodeTaskListener listener;

    public void setOnUpdatePinCodeTaskListener(onUpdatePinCodeTaskListener listener) {
        this.listener = listener;
    }

    /* params */
    private int userid;
    /**
     * Kept as a String, so a value like "0042" is sent exactly as written rather than as the
     * number 42.
     */
    private String pin;

    public UpdatePinCodeTask(int userid, String pin) {

        /*set data*/
        this.userid = userid;
        this.pin = pin;
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app.example/api/user/updatepincode";
    }

    @Override
    protected JSONObject setJSONObject() {

        JSONObject params = new JSONObject();
        // On a JSONException the error is logged and the object built so far is returned, with any
        // later keys missing.
        try {
            params.put("UserId", userid);
            params.put("PIN", pin);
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
            listener.onPreUpdatePinCodeTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String data) {
        if (listener != null) {
            // Requires non-null data, since toString is called on it.
            listener.onUpdatePinCodeTaskSuccess(data.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String error) {
        if (listener != null) {
            listener.onUpdatePinCodeTaskFailure(error);
        }
    }

    /* listener async task */
    public interface onUpdatePinCodeTaskListener {
        void onPreUpdatePinCodeTask();

        void onUpdatePinCodeTaskSuccess(String data);

        void onUpdatePinCodeTaskFailure(String error);
    }
}
