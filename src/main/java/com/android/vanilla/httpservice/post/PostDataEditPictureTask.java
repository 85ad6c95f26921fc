/*
 * Posts caller-supplied JSON, given as a raw string, to the picture-status URL through the
 * AbstractHttpServicePost hooks, and passes the result to an optional listener. The string is
 * parsed lazily in setJSONObject, and each doOn hook forwards to the matching callback only when a
 * listener is set.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDataEditPictureTask extends AbstractHttpServicePost {

    private onPostDataEditPictureTaskListener listener;

    private static final String log_tag = "Vanilla UserLoginTask: ";

    private String dataJson;

    /**
     * The hooks check this field when they run, so it must be set before the task starts to
     * receive every callback.
     */
    public void setPostDataEditPictureTaskListener(onPostDataEditPictureTaskListener listener) {
        this.listener = listener;
    }

    public PostDataEditPictureTask(String json) {
        super();
        this.dataJson = json;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPrePostDataEditPictureTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String string) {
        if (listener != null) {
            // The toString() call means a null result throws here instead of reaching the
            // listener.
            listener.onPostDataEditPictureTaskSuccess(string.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String string) {
        if (listener != null) {
            listener.onPostDataEditPictureTaskFailure(string);
        }
    }

    @Override
    protected JSONObject setJSONObject() {
        JSONObject jsonObject = null;
        try {
            // Invalid JSON is printed and not rethrown, so the method returns null.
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
        return "https://api.app-backend.example/api/user/updateimagestatus";
    }

    public interface onPostDataEditPictureTaskListener {

        void onPrePostDataEditPictureTask();

        void onPostDataEditPictureTaskSuccess(String responseString);

        void onPostDataEditPictureTaskFailure(String responseString);
    }
}
