/*
 * Sends a caller-built JSONObject to the app-version endpoint. The constructor stores the object
 * and setJSONObject hands back that same reference as the body. Overridden hooks of
 * AbstractHttpServicePost give the URL and a null preference key. They also forward pre-execute,
 * success and failure to an optional listener.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONObject;

public class PostVersionAppTask extends AbstractHttpServicePost {

    private static final String log_tag = "Vanilla PostVersionAppTask: ";

    private onPostVersionAppListener listener;
    /**
     * The caller's own instance, held by reference rather than copied, so any change the caller
     * makes before the body is read is included.
     */
    private JSONObject jsonObject;

    public void setPostVersionAppTaskListener(onPostVersionAppListener listener) {
        this.listener = listener;
    }

    public PostVersionAppTask(JSONObject jsonObject) {

        this.jsonObject = jsonObject;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPrePostVersionAppTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String result) {
        if (listener != null) {
            listener.onPostVersionAppTaskSuccess(result.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String result) {
        if (listener != null) {
            listener.onPostVersionAppTaskFailure(result);
        }
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app-service.example/api/user/appversion";
    }

    public interface onPostVersionAppListener {
        void onPrePostVersionAppTask();

        void onPostVersionAppTaskSuccess(String myjson);

        void onPostVersionAppTaskFailure(String messages);
    }

    @Override
    protected String setSharePrefeKey() {
        return null;
    }

    @Override
    protected JSONObject setJSONObject() {
        // Returns the stored object unchanged; if the constructor was given null, null is returned
        // as the body.
        return jsonObject;
    }

}
