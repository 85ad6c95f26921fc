/*
 * Packs a user's account details into a JSON body for the updateaccount URL: user id, full name,
 * birthday, city, language id, email and password. The URL and body reach the
 * AbstractHttpServicePost superclass through overridden hooks. The superclass's pre-execute,
 * success and failure hooks are forwarded to an optional listener, each guarded by a null check.
 * All values are fixed in the constructor and read only when the body is built.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMyAccountTask extends AbstractHttpServicePost {

    /* logtag */
    private static final String log_tag = "Vanilla UpdateMyAccountTask: ";

    private onUpdateMyAccountTaskListener listener;

    public void setOnUpdateMyAccountTaskListener(onUpdateMyAccountTaskListener listener) {
        this.listener = listener;
    }

    /* params */
    private int userid;
    private String name;
    private String birth;
    private String city;
    private String email;
    private String password;
    private int language;

    /**
     * The user id is the last argument but the first key written, so callers must follow this
     * exact parameter order. For example, new UpdateMyAccountTask(n, b, c, e, p, 1, 42) sends
     * UserId 42 and LanguageId 1.
     */
    public UpdateMyAccountTask(String name, String birth, String city, String email
            , String password, int language, int userid) {

        // set data
        this.userid = userid;
        this.name = name;
        this.birth = birth;
        this.city = city;
        this.email = email;
        this.password = password;
        this.language = language;

    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app.example/api/user/updateaccount";
    }

    @Override
    protected JSONObject setJSONObject() {

        JSONObject params = new JSONObject();
        // String values are put as given, with no parsing or format check on birth or city. With
        // org.json, putting a null String removes the key, so a null city sends no "City" entry.
        try {
            params.put("UserId", userid);
            params.put("FullName", name);
            params.put("Birthday", birth);
            params.put("City", city);
            params.put("LanguageId", language);
            params.put("Email", email);
            params.put("Password", password);


        } catch (JSONException ex) {
            // Only logged. The object is returned holding whatever keys were put before the
            // failure.
            Log.e(log_tag, ex.toString());
        }

        return params;
    }

    @Override
    protected String setSharePrefeKey() {
        return null;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPreUpdateMyAccountTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String data) {
        if (listener != null) {
            // data must be non-null, since toString is called on it.
            listener.onUpdateMyAccountTaskSuccess(data.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String error) {
        if (listener != null) {
            listener.onUpdateMyAccountTaskFailure(error);
        }
    }

    // listener async task
    public interface onUpdateMyAccountTaskListener {
        void onPreUpdateMyAccountTask();

        void onUpdateMyAccountTaskSuccess(String data);

        void onUpdateMyAccountTaskFailure(String error);
    }
}
