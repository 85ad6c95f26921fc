/*
 * Posts JSON text the caller supplies to a fixed profile-view endpoint and passes the response or
 * failure message to an optional listener. The JSON text is fixed at construction.
 * setSharePrefeKey may set the preference key that the override hands back; without that call the
 * key is null. Callbacks fire only while a listener is set.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadDataProfileTask extends AbstractHttpServicePost {

    private onLoadDataProfileTaskListener listener;
    private static final String log_tag = "Vanilla UserLoginTask: ";

    public void setLoadDataProfileTaskListener(onLoadDataProfileTaskListener listener) {
        this.listener = listener;
    }

    private String dataJson;
    private String mSharePrefeKey;

    public LoadDataProfileTask(String dataJson) {
        this.dataJson = dataJson;
    }

    /**
     * This public setter shares its name with the protected override below, which differs only in
     * taking no argument.
     */
    public void setSharePrefeKey(String key) {
        this.mSharePrefeKey = key;

    }

    @Override
    protected void doOnPreExecute() {
        if (null != listener) {
            listener.onPreLoadDataProfileTask();
        }

    }

    @Override
    protected void doOnPostExecuteSuccessfully(String result) {
        if (null != listener) {
            listener.onLoadDataProfileTaskSuccess(result.toString());
        }

    }

    @Override
    protected void doOnPostExecuteFailure(String message) {
        if (null != listener) {
            listener.onLoadDataProfileTaskFailure(message);
        }

    }

    /**
     * Parses dataJson on each call; text that is not a JSON object yields null after the stack
     * trace is printed, never a partial object.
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

    @Override
    protected String setSharePrefeKey() {
        return mSharePrefeKey;
    }

    public interface onLoadDataProfileTaskListener {
        public void onPreLoadDataProfileTask();

        public void onLoadDataProfileTaskSuccess(String result);

        public void onLoadDataProfileTaskFailure(String message);
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.service.example/api/user/view320";
    }

}
