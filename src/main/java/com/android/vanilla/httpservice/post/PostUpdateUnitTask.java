/*
 * Sends a user's unit choice, as a user id and a unit id, to the unit endpoint. The constructor
 * stores both ids, and setJSONObject writes them under the keys the request uses. The other
 * overridden hooks of AbstractHttpServicePost give the URL and a null preference key. They also
 * relay pre-execute, success and failure to an optional listener.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PostUpdateUnitTask extends AbstractHttpServicePost {
    private static final String log_tag = "Vanilla PostUpdateUnitTask: ";

    private onUpdateUnitTaskListener listener;

    public void setOnUpdateUnitTaskListener(onUpdateUnitTaskListener listener) {
        this.listener = listener;
    }

    private int userID;
    /**
     * Sent unchanged; nothing here checks its range, so 0 or a negative id is posted as is.
     */
    private int UnitId;

    public PostUpdateUnitTask(int userID, int UnitId) {
        this.userID = userID;
        this.UnitId = UnitId;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPreUpdateUnitTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String result) {
        if (listener != null) {
            listener.onUpdateUnitTaskSuccess(result.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String result) {
        if (listener != null) {
            listener.onUpdateUnitTaskFailure(result);
        }
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app-service.example/api/user/unit";
    }

    public interface onUpdateUnitTaskListener {
        void onPreUpdateUnitTask();

        void onUpdateUnitTaskSuccess(String myjson);

        void onUpdateUnitTaskFailure(String messages);
    }

    @Override
    protected String setSharePrefeKey() {
        return null;
    }

    @Override
    protected JSONObject setJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // The field userID is sent under the key "UserId", so (3, 2) gives
            // {"UserId":3,"UnitId":2}.
            json.put("UserId", userID);
            json.put("UnitId", UnitId);
        } catch (JSONException e) {
            // A JSONException is only logged, and the object built so far is still returned as the
            // body.
            Log.e(log_tag, "" + e.toString());
        }
        return json;
    }

}
