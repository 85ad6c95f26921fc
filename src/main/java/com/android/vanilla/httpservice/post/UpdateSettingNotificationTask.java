/*
 * Sends a user id and nine int notification settings to the notificationsver1 settings URL. The
 * URL and body are supplied to the AbstractHttpServicePost superclass through overridden hooks.
 * The superclass's pre-execute, success and failure hooks are forwarded to an optional listener,
 * each behind a null check. Values are fixed in the constructor, and the key order in the body
 * follows the field order rather than the parameter order.
 */
package com.android.vanilla.httpservice.post;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSettingNotificationTask extends AbstractHttpServicePost {

    /* logtag */
    private static final String log_tag = "Vanilla UpdateSettingNotificationTask: ";

    private onUpdateSettingNotificationTaskListener listener;

    public void setOnUpdateSettingNotificationTaskListener(onUpdateSettingNotificationTaskListener listener) {
        this.listener = listener;
    }

    /* params */
    private int userid;
    private int invitationsToPlay;
    private int newChat;
    private int openChat;
    private int newMatch;
    private int profileVisitor;
    private int beingAdded;
    private int beingLiked;
    private int friendRequest;
    private int newFan;

    /**
     * Parameter order differs from the field and key order. After newMatch come beingLiked and
     * newFan, then profileVisitor, beingAdded and friendRequest. For example, the arguments (7, 1,
     * 1, 1, 1, 0, 1, 1, 1, 1) send BeingLiked 0, not ProfileVisitor 0.
     */
    public UpdateSettingNotificationTask(int userid, int invitationsToPlay, int newChat, int openChat
            , int newMatch, int beingLiked, int newFan, int profileVisitor, int beingAdded, int friendRequest) {

        /*set data*/
        this.userid = userid;
        this.invitationsToPlay = invitationsToPlay;
        this.newChat = newChat;
        this.openChat = openChat;
        this.newMatch = newMatch;
        // Assignments go by name, so each field receives its own parameter despite the differing
        // order.
        this.profileVisitor = profileVisitor;
        this.beingAdded = beingAdded;
        this.beingLiked = beingLiked;
        this.friendRequest = friendRequest;
        this.newFan = newFan;
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app.example/api/settings/notificationsver1";
    }

    @Override
    protected JSONObject setJSONObject() {

        JSONObject params = new JSONObject();
        // Puts run in the field order. A JSONException here is caught without any log call, and
        // the object is returned with the keys after the failing put missing.
        try {
            params.put("UserId", userid);
            params.put("InvitationsToPlay", invitationsToPlay);
            params.put("NewChat", newChat);
            params.put("OpenChat", openChat);
            params.put("NewMatch", newMatch);
            params.put("ProfileVisitor", profileVisitor);
            params.put("BeingAdded", beingAdded);
            params.put("BeingLiked", beingLiked);
            params.put("FriendRequest", friendRequest);
            params.put("NewFan", newFan);
        } catch (JSONException ex) {
        }

        return params;
    }

    @Override
    protected String setSharePrefeKey() {
        // Returns null, so this task supplies no key.
        return null;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            listener.onPreUpdateSettingNotificationTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String data) {
        if (listener != null) {
            // Requires non-null data, since toString is called on it.
            listener.onUpdateSettingNotificationTaskSuccess(data.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String error) {
        if (listener != null) {
            listener.onUpdateSettingNotificationTaskFailure(error);
        }
    }

    /* listener async task */
    public interface onUpdateSettingNotificationTaskListener {
        /**
         * Called from doOnPreExecute when a listener is set.
         */
        void onPreUpdateSettingNotificationTask();

        void onUpdateSettingNotificationTaskSuccess(String data);

        void onUpdateSettingNotificationTaskFailure(String error);
    }
}
