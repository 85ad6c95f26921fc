/*
 * Posts JSON text the caller supplies to a fixed search endpoint and forwards the start, the
 * response or the failure message to an optional listener. The body text is set once through the
 * constructor and is parsed only when setJSONObject is asked for it.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadDataSearchTask extends AbstractHttpServicePost {

    private onLoadDataSearchTaskListener listener;
    private static final String log_tag = "Vanilla UserLoginTask: ";

    public void setLoadDataSearchTaskListener(onLoadDataSearchTaskListener listener) {
        this.listener = listener;
    }

    /**
     * Holds raw JSON text, not a parsed object, so a malformed value is only detected when the
     * body is built.
     */
    private String dataJson;

    public LoadDataSearchTask(String dataJson) {
        this.dataJson = dataJson;
    }

    @Override
    protected void doOnPreExecute() {
        if (null != listener) {
            listener.onPreLoadDataSearchTask();
        }

    }

    @Override
    protected void doOnPostExecuteSuccessfully(String result) {
        if (null != listener) {
            listener.onLoadDataSearchTaskSuccess(result.toString());
        }

    }

    @Override
    protected void doOnPostExecuteFailure(String message) {
        if (null != listener) {
            listener.onLoadDataSearchTaskFailure(message);
        }

    }

    /**
     * On a parse failure the stack trace is printed and null is returned in place of a body.
     */
    @Override
    protected JSONObject setJSONObject() {
        JSONObject json;
        try {
            json = new JSONObject(dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return json;
    }

    /**
     * No preference key is supplied for this request.
     */
    @Override
    protected String setSharePrefeKey() {
        return null;
    }

    public interface onLoadDataSearchTaskListener {
        public void onPreLoadDataSearchTask();

        public void onLoadDataSearchTaskSuccess(String result);

        public void onLoadDataSearchTaskFailure(String message);
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.service.example/api/search";
    }

}
