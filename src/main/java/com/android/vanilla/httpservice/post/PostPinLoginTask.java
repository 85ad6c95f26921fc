/*
 * Sends a PIN login for a user id, PIN and device code to the pin-login endpoint. The constructor
 * stores the three values, and setJSONObject maps them to the request keys. Overridden hooks of
 * AbstractHttpServicePost give the URL and a null preference key. They also forward the
 * pre-execute, success and failure events to an optional listener.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPinLoginTask extends AbstractHttpServicePost {

    private static final String log_tag = "Vanilla PostPinLoginTask: ";

    private onPinLoginTaskListener listener;

    public void setOnPinLoginTaskListener(onPinLoginTaskListener listener) {
        this.listener = listener;
    }

    private int userID;
    /**
     * Either may be null; see setJSONObject for how a null value changes the body.
     */
    private String pin, deviceID;

    public PostPinLoginTask(int userID, String pin, String deviceID) {
        this.userID = userID;
        this.pin = pin;
        this.deviceID = deviceID;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPrePinLoginTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String result) {
        if (listener != null) {
            listener.onPinLoginTaskSuccess(result.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String result) {
        if (listener != null) {
            listener.onPinLoginTaskFailure(result);
        }
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app-service.example/api/user/pinlogin";
    }

    public interface onPinLoginTaskListener {
        void onPrePinLoginTask();

        void onPinLoginTaskSuccess(String myjson);

        void onPinLoginTaskFailure(String messages);
    }

    @Override
    protected String setSharePrefeKey() {
        return null;
    }

    @Override
    protected JSONObject setJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // Field names differ from keys: userID goes out as "UserId" and deviceID as
            // "DeviceCode". Android's JSONObject.put removes a key when its value is null, so a
            // null pin or deviceID drops that key from the body. For example, (7, "1234", null)
            // gives {"UserId":7,"PIN":"1234"}.
            json.put("UserId", userID);
            json.put("PIN", pin);
            json.put("DeviceCode", deviceID);
        } catch (JSONException e) {
            // The error is only logged, and whatever was put before the failure is still returned
            // as the body.
            Log.e(log_tag, "" + e.toString());
        }
        return json;
    }

}
