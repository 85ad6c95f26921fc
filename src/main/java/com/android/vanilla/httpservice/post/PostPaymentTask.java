/*
 * Posts a caller-built JSON string to the dynamic-feature purchase endpoint. The constructor keeps
 * the text unparsed until setJSONObject turns it into the request body. The remaining overridden
 * hooks of AbstractHttpServicePost give the URL and a null preference key. They also relay the
 * pre-execute, success and failure events to an optional listener.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPaymentTask extends AbstractHttpServicePost {

    private static final String log_tag = "Vanilla UserLoginTask: ";

    private onPostPaymentListener listener;
    /**
     * Raw JSON text from the caller; it is not validated when the task is built.
     */
    private String dataJson;

    public void setPostDataPaymentTaskListener(onPostPaymentListener listener) {
        this.listener = listener;
    }

    public PostPaymentTask(String edt) {

        this.dataJson = edt;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPrePostPaymentTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String result) {
        if (listener != null) {
            // The listener gets the response text as the base class passes it.
            listener.onPostPaymentTaskSuccess(result.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String result) {
        if (listener != null) {
            listener.onPostPaymentTaskFailure(result);
        }
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app-service.example/api/user/dynamicfeature/buy";
    }

    public interface onPostPaymentListener {
        void onPrePostPaymentTask();

        void onPostPaymentTaskSuccess(String myjson);

        void onPostPaymentTaskFailure(String messages);
    }

    @Override
    protected String setSharePrefeKey() {
        return null;
    }

    @Override
    protected JSONObject setJSONObject() {
        JSONObject jsonObject = null;
        try {
            // Invalid text, for example "{price:" with no closing brace, throws here. The trace is
            // printed and null is returned as the body.
            jsonObject = new JSONObject(dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
