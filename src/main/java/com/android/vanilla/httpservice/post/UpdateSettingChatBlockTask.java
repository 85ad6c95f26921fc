/*
 * Sends a user id and seven int settings to the chatblock settings URL, each under a key that
 * matches its field name. The URL and body reach the AbstractHttpServicePost superclass through
 * overridden hooks. The superclass's pre-execute, success and failure hooks are forwarded to an
 * optional listener, each guarded by a null check. All eight values are fixed in the constructor
 * and read only when the body is built.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSettingChatBlockTask extends AbstractHttpServicePost {

    /* logtag */
    private static final String log_tag = "Vanilla UpdateSettingChatBlockTask: ";

    private onUpdateSettingChatBlockTaskListener listener;

    public void setOnUpdateSettingChatBlockTaskListener(onUpdateSettingChatBlockTaskListener listener) {
        this.listener = listener;
    }

    /* params */
    private int userid;
    /**
     * These capitalised fields carry the same spelling as their JSON keys. Each is sent as a raw
     * int with no range check.
     */
    private int MemberNoPhoto;
    private int MemberTooShortMessage;
    private int MemberNoVerify;
    private int MemberBlock;
    private int MemberNoMatches;
    private int Swing;
    private int MemberNoVip;

    /**
     * The seven setting ints come after the user id, in the same order as the keys are written.
     * They are all plain ints, so swapping two arguments compiles and sends each value under the
     * other key. For example, passing MemberBlock's value in MemberNoVerify's position silently
     * changes both entries.
     */
    public UpdateSettingChatBlockTask(int userid, int MemberNoPhoto, int MemberTooShortMessage, int MemberNoVerify
            , int MemberBlock, int MemberNoMatches, int Swing, int MemberNoVip) {

        /*set data*/
        this.userid = userid;
        this.MemberNoPhoto = MemberNoPhoto;
        this.MemberTooShortMessage = MemberTooShortMessage;
        this.MemberNoVerify = MemberNoVerify;
        this.MemberBlock = MemberBlock;
        this.MemberNoMatches = MemberNoMatches;
        this.Swing = Swing;
        this.MemberNoVip = MemberNoVip;

    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app.example/api/settings/chatblock";
    }

    @Override
    protected JSONObject setJSONObject() {

        JSONObject params = new JSONObject();
        // Puts run in order. If one throws, only the keys before it are in the returned object,
        // and the error is just logged.
        try {
            params.put("UserId", userid);
            params.put("MemberNoPhoto", MemberNoPhoto);
            params.put("MemberTooShortMessage", MemberTooShortMessage);
            params.put("MemberNoVerify", MemberNoVerify);
            params.put("MemberBlock", MemberBlock);
            params.put("MemberNoMatches", MemberNoMatches);
            params.put("Swing", Swing);
            params.put("MemberNoVip", MemberNoVip);
        } catch (JSONException ex) {
            Log.e(log_tag, ex.toString());
        }

        return params;
    }

    @Override
    protected String setSharePrefeKey() {
        // Returns null, so no key is supplied to the superclass.
        return null;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPreUpdateSettingChatBlockTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String data) {
        if (listener != null) {
            // Requires non-null data, since toString is called on it.
            listener.onUpdateSettingChatBlockTaskSuccess(data.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String error) {
        if (listener != null) {
            listener.onUpdateSettingChatBlockTaskFailure(error);
        }
    }

    /* listener async task */
    public interface onUpdateSettingChatBlockTaskListener {
        /**
         * Called from doOnPreExecute when a listener is set.
         */
        void onPreUpdateSettingChatBlockTask();

        void onUpdateSettingChatBlockTaskSuccess(String data);

        void onUpdateSettingChatBlockTaskFailure(String error);
    }
}
