/*
 * Posts a caller-built JSON string to the non-bug report endpoint. The constructor keeps the text,
 * and setJSONObject parses it only when the body is requested. Overridden hooks of
 * AbstractHttpServicePost supply the URL and a null preference key. Its pre-execute, success and
 * failure hooks forward to an optional listener.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PostReportPhotoTask extends AbstractHttpServicePost {

    private static final String log_tag = "Vanilla UserLoginTask: ";

    private onPostReportPhotoListener listener;
    /**
     * Raw JSON text; it is accepted as given and first parsed in setJSONObject.
     */
    private String dataJson;

    public void setPostDataReportPhotoTaskListener(onPostReportPhotoListener listener) {
        this.listener = listener;
    }

    public PostReportPhotoTask(String edt) {

        this.dataJson = edt;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPrePostReportPhotoTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String result) {
        if (listener != null) {
            listener.onPostReportPhotoTaskSuccess(result.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String result) {
        if (listener != null) {
            listener.onPostReportPhotoTaskFailure(result);
        }
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app-service.example/api/user/report/notbugs";
    }

    public interface onPostReportPhotoListener {
        void onPrePostReportPhotoTask();

        void onPostReportPhotoTaskSuccess(String myjson);

        void onPostReportPhotoTaskFailure(String messages);
    }

    @Override
    protected String setSharePrefeKey() {
        return null;
    }

    @Override
    protected JSONObject setJSONObject() {
        JSONObject jsonObject = null;
        try {
            // A string that is not a JSON object throws here. The trace is printed and null goes
            // back as the body, for example for "" or "[]".
            jsonObject = new JSONObject(dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
