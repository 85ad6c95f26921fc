/*
 * Sends a JSON payload that the caller passes in, as a string, to the URL returned by
 * setURLHttpServicePost, using the hooks defined by AbstractHttpServicePost. The constructor
 * stores the string, setJSONObject parses it into the payload, and each doOn hook forwards to the
 * matching listener callback when a listener is set.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAskSeePhotoTask extends AbstractHttpServicePost {

    private onPostAskSeePhotoListener listener;

    private static final String log_tag = "Vanilla UserLoginTask: ";

    private String dataJson;

    /**
     * Each hook reads this field when it runs, so a listener set after a hook has run misses that
     * callback.
     */
    public void setPostDataEditProfileTaskListener(onPostAskSeePhotoListener listener) {
        this.listener = listener;
    }

    public PostAskSeePhotoTask(String json) {
        super();
        this.dataJson = json;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPrePostAskSeePhotoTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String string) {
        if (listener != null) {
            // Calls toString() on the result, so a null result would throw a NullPointerException
            // here instead of reaching the listener.
            listener.onPostAskSeePhotoTaskSuccess(string.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String string) {
        if (listener != null) {
            listener.onPostAskSeePhotoTaskFailure(string);
        }
    }

    @Override
    protected JSONObject setJSONObject() {
        JSONObject jsonObject = null;
        try {
            // Malformed JSON is only printed, and the method then returns null rather than
            // throwing.
            jsonObject = new JSONObject(dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected String setSharePrefeKey() {
        // No shared-preference key is supplied for this request.
        return null;
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app-backend.example/api/user/privatepicture";
    }

    public interface onPostAskSeePhotoListener {

        void onPrePostAskSeePhotoTask();

        void onPostAskSeePhotoTaskSuccess(String responseString);

        void onPostAskSeePhotoTaskFailure(String responseString);
    }
}
