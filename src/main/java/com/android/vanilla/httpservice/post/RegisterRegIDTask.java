/*
 * Registers a device push token for a user at the device-token endpoint. The constructor stores
 * the token and the user id, and setJSONObject builds the body with a fixed OS value. The
 * overridden hooks of AbstractHttpServicePost supply the URL and a null preference key. They also
 * forward pre-execute, success and failure to an optional listener.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRegIDTask extends AbstractHttpServicePost {

    private static final String log_tag = "Vanilla RegisterRegIDTask: ";

    private onRegisterRegIDTask listener;

    private String device_token;
    private int userID;

    /**
     * The token comes first and the user id second, which is the reverse of their order in the
     * request body.
     */
    public RegisterRegIDTask(String device_token, int userId) {
        this.userID = userId;
        this.device_token = device_token;
    }

    public void setOnRegisterRegIDTask(onRegisterRegIDTask listener) {
        this.listener = listener;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPreRegisterRegIDTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String result) {
        if (listener != null) {
            listener.onRegisterRegIDTaskSuccessfully(result.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String result) {
        if (listener != null) {
            listener.onRegisterRegIDTaskFailure(result);
        }
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app-service.example/api/user/devicetoken";
    }

    public interface onRegisterRegIDTask {
        void onPreRegisterRegIDTask();

        void onRegisterRegIDTaskSuccessfully(String myjson);

        void onRegisterRegIDTaskFailure(String messages);
    }

    @Override
    protected String setSharePrefeKey() {
        return null;
    }

    @Override
    protected JSONObject setJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // "OS" is always "Android". Android's JSONObject.put drops a key whose value is null,
            // so a null token sends only UserId and OS, for example {"UserId":5,"OS":"Android"}.
            json.put("UserId", userID);
            json.put("DeviceToken", device_token);
            json.put("OS", "Android");
        } catch (JSONException e) {
            // A failure is only logged, and the object as filled so far is still returned.
            Log.e(log_tag, "" + e.toString());
        }
        return json;
    }

}
