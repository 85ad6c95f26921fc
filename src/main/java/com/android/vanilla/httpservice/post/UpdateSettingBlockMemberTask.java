/*
 * Sends a user id, a member id and a status int to the memberblock settings URL under "UserId",
 * "BlockMemberId" and "Status". The URL and body are supplied to the AbstractHttpServicePost
 * superclass through overridden hooks. The superclass's pre-execute, success and failure hooks are
 * relayed to an optional listener, each behind a null check.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSettingBlockMemberTask extends AbstractHttpServicePost {

    /* logtag */
    private static final String log_tag = "Vanilla UpdateSettingBlockMemberTask: ";

    private onUpdateSettingBlockMemberTaskListener listener;

    public void setOnUpdateSettingBlockMemberTaskListener(onUpdateSettingBlockMemberTaskListener listener) {
        this.listener = listener;
    }

    /* params */
    private int userId;
    private int blockMemberId;
    /**
     * Sent unchanged under "Status". This class gives no meaning to particular values and checks
     * no range.
     */
    private int status;

    /**
     * Arguments are stored and later written in the same order: userId, blockMemberId, status. For
     * example, (3, 9, 1) sends UserId 3, BlockMemberId 9, Status 1.
     */
    public UpdateSettingBlockMemberTask(int userId, int blockMemberId, int status) {

        /*set data*/
        this.userId = userId;
        this.blockMemberId = blockMemberId;
        this.status = status;
    }

    @Override
    protected String setURLHttpServicePost() {
        return "https://api.app.example/api/settings/memberblock";
    }

    @Override
    protected JSONObject setJSONObject() {

        JSONObject params = new JSONObject();
        // If a put throws, the keys after it are absent from the returned object, and the
        // exception is only logged.
        try {
            params.put("UserId", userId);
            params.put("BlockMemberId", blockMemberId);
            params.put("Status", status);
        } catch (JSONException ex) {
            Log.e(log_tag, ex.toString());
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
            listener.onPreUpdateSettingBlockMemberTask();
        }
    }

    @Override
    protected void doOnPostExecuteSuccessfully(String data) {
        if (listener != null) {
            // data must be non-null, because toString is called on it.
            listener.onUpdateSettingBlockMemberTaskSuccess(data.toString());
        }
    }

    @Override
    protected void doOnPostExecuteFailure(String error) {
        if (listener != null) {
            listener.onUpdateSettingBlockMemberTaskFailure(error);
        }
    }

    /* listener async task */
    public interface onUpdateSettingBlockMemberTaskListener {
        void onPreUpdateSettingBlockMemberTask();

        void onUpdateSettingBlockMemberTaskSuccess(String data);

        void onUpdateSettingBlockMemberTaskFailure(String error);
    }
}
