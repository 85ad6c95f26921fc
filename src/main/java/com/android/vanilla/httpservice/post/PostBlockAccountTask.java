/*
 * Posts a JSON payload that the caller builds, given as a string, to the account-blocking URL
 * through the AbstractHttpServicePost hooks, and relays the outcome to an optional listener. The
 * stored string is parsed only when setJSONObject is called, not in the constructor.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PostBlockAccountTask extends AbstractHttpServicePost {

    private onPostBlockAccountListener listener;

    private static final String log_tag = "Vanilla PostBlockAccountTask: ";

    private String dataJson;

    /**
     * Each hook reads the listener when it runs, so it should be set before the task starts.
     */
    public void setPostBlockAccountTaskListener(onPostBlockAccountListener listener) {
        this.listener = listener;
    }

    public PostBlockAccountTask(String json) {
        super();
        this.dataJson = json;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPrePostBlockAccountTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String string) {
        if (listener != null) {
            // The result's toString() is called first, so a null success value would throw before
            // the listener sees it.
            listener.onPostBlockAccountTaskSuccess(string.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String string) {
        if (listener != null) {
            listener.onPostBlockAccountTaskFailure(string);
        }
    }

    @Override
    protected JSONObject setJSONObject() {
        JSONObject jsonObject = null;
        try {
            // A parse failure prints the stack trace and leaves jsonObject null, so the method
            // then returns null.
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
        return "https://api.app-backend.example/api/user/myblock";
    }

    public interface onPostBlockAccountListener {

        void onPrePostBlockAccountTask();

        void onPostBlockAccountTaskSuccess(String responseString);

        void onPostBlockAccountTaskFailure(String responseString);
    }
}
