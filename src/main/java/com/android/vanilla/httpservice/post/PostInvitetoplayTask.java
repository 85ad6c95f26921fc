/*
 * Posts a caller-built JSON string to the invite-to-play endpoint. The constructor keeps the raw
 * text, and setJSONObject parses it only when the body is requested. Overridden hooks of
 * AbstractHttpServicePost supply the URL, the body and a null preference key. Its pre-execute,
 * success and failure hooks forward to an optional listener.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PostInvitetoplayTask extends AbstractHttpServicePost {

    private static final String log_tag = "Vanilla UserLoginTask: ";

    private onPostDataInvitetoplayTaskListener listener;
    /**
     * Raw JSON text from the caller; nothing checks it until setJSONObject parses it.
     */
    private String dataJson;

    public void setPostDataInvitetoplayTaskListener(onPostDataInvitetoplayTaskListener listener) {
        this.listener = listener;
    }

    public PostInvitetoplayTask(String edt) {

        this.dataJson = edt;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            // The start callback of this listener is named onPrePostDataEditPictureTask, so
            // implementers must override that method to learn that the task has begun.
            listener.onPrePostDataEditPictureTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String result) {
        if (listener != null) {
            listener.onPostDataInvitetoplayTaskSuccess(result.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String result) {
        if (listener != null) {
            listener.onPostDataInvitetoplayTaskFailure(result);
        }
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app-service.example/api/user/invitetoplay";
    }

    public interface onPostDataInvitetoplayTaskListener {
        void onPrePostDataEditPictureTask();

        void onPostDataInvitetoplayTaskSuccess(String myjson);

        void onPostDataInvitetoplayTaskFailure(String messages);
    }

    @Override
    protected String setSharePrefeKey() {
        return null;
    }

    @Override
    protected JSONObject setJSONObject() {
        JSONObject jsonObject = null;
        try {
            // Text that is not a JSON object, such as "[1,2]" or "abc", throws here. The trace is
            // printed and null is returned in place of a body.
            jsonObject = new JSONObject(dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
