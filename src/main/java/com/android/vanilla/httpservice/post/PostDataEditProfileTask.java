/*
 * Posts a profile-edit payload, given as a raw JSON string, to the URL from setURLHttpServicePost
 * through the AbstractHttpServicePost hooks. The stored string becomes the payload only when
 * setJSONObject parses it, and the outcome goes to an optional listener through the three doOn
 * hooks.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDataEditProfileTask extends AbstractHttpServicePost {

    private onPostDataEditProfileTaskListener listener;

    private static final String log_tag = "Vanilla UserLoginTask: ";

    private String dataJson;

    /**
     * The hooks read the listener at the moment they run, so attach it before the task starts.
     */
    public void setPostDataEditProfileTaskListener(onPostDataEditProfileTaskListener listener) {
        this.listener = listener;
    }

    public PostDataEditProfileTask(String json) {
        super();
        this.dataJson = json;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPrePostDataEditProfileTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String string) {
        if (listener != null) {
            // toString() runs on the result first, so a null result throws before the success
            // callback.
            listener.onPostDataEditProfileTaskSuccess(string.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String string) {
        if (listener != null) {
            listener.onPostDataEditProfileTaskFailure(string);
        }
    }

    @Override
    protected JSONObject setJSONObject() {
        JSONObject jsonObject = null;
        try {
            // On malformed input the exception is printed and null is returned in place of a
            // payload.
            jsonObject = new JSONObject(dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected String setSharePrefeKey() {
        // This request supplies no shared-preference key.
        return null;
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app-backend.example/api/user/updatedetailprofile1";
    }

    public interface onPostDataEditProfileTaskListener {

        void onPrePostDataEditProfileTask();

        void onPostDataEditProfileTaskSuccess(String responseString);

        void onPostDataEditProfileTaskFailure(String responseString);
    }
}
