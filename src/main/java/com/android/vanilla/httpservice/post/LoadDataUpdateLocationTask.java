/*
 * Posts JSON text the caller supplies to a fixed location-update endpoint and passes the start,
 * the response and any failure message to an optional listener. The constructor fixes the JSON
 * text. The listener can be set or replaced before the callbacks fire, and while it is null every
 * callback is skipped.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadDataUpdateLocationTask extends AbstractHttpServicePost {

    private onLoadDataUpdateLocationTaskListener listener;
    private static final String log_tag = "Vanilla UserLoginTask: ";

    public void setLoadDataUpdateLocationTaskListener(onLoadDataUpdateLocationTaskListener listener) {
        this.listener = listener;
    }

    private String dataJson;

    public LoadDataUpdateLocationTask(String dataJson) {
        this.dataJson = dataJson;
    }

    @Override
    protected void doOnPreExecute() {
        if (null != listener) {
            listener.onPreLoadDataUpdateLocationTask();
        }

    }

    @Override
    protected void doOnPostExecuteSuccessfully(String result) {
        if (null != listener) {
            listener.onLoadDataUpdateLocationTaskSuccess(result.toString());
        }

    }

    @Override
    protected void doOnPostExecuteFailure(String message) {
        if (null != listener) {
            listener.onLoadDataUpdateLocationTaskFailure(message);
        }

    }

    /**
     * Builds a fresh object from dataJson on each call; text that is not a JSON object yields null
     * after the stack trace is printed.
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

    public interface onLoadDataUpdateLocationTaskListener {
        public void onPreLoadDataUpdateLocationTask();

        public void onLoadDataUpdateLocationTaskSuccess(String result);

        public void onLoadDataUpdateLocationTaskFailure(String message);
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.service.example/api/user/updatelocation";
    }

}
