/*
 * Posts JSON text the caller supplies to a fixed settings-search endpoint and reports the start,
 * the response and any failure to an optional listener. It has the same shape as the plain search
 * task, but its listener type is its own, so a listener for one cannot be passed to the other. The
 * body text comes from the constructor.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadDataSettingSearchTask extends AbstractHttpServicePost {

    private onLoadDataSettingSearchTaskListener listener;
    private static final String log_tag = "Vanilla UserLoginTask: ";

    public void setLoadDataSearchTaskListener(onLoadDataSettingSearchTaskListener listener) {
        this.listener = listener;
    }

    private String dataJson;

    public LoadDataSettingSearchTask(String dataJson) {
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
            listener.onLoadDataSettingSearchTaskSuccess(result.toString());
        }

    }

    @Override
    protected void doOnPostExecuteFailure(String message) {
        if (null != listener) {
            listener.onLoadDataSettingSearchTaskFailure(message);
        }

    }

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

    @Override
    protected String setSharePrefeKey() {
        return null;
    }

    /**
     * Its start callback shares its name with the plain search listener's, so one class can
     * implement both interfaces with a single start method.
     */
    public interface onLoadDataSettingSearchTaskListener {
        public void onPreLoadDataSearchTask();

        public void onLoadDataSettingSearchTaskSuccess(String result);

        public void onLoadDataSettingSearchTaskFailure(String message);
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.service.example/api/settings/search";
    }

}
