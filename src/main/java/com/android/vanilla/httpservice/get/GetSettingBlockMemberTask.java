/*
 * Reads one page of a user's blocked-member list through AbstractHttpServiceGet. The user id, page
 * index and page size appear in both the query and the key string, so each page is addressed
 * separately. The hooks forward start, success and failure to an optional listener and are skipped
 * when it is null.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetSettingBlockMemberTask extends AbstractHttpServiceGet {
    private OnGetSettingBlockMemberListener listener;

    public void setGetSettingBlockMemberListener(final OnGetSettingBlockMemberListener listener) {
        this.listener = listener;
    }

    private int userId;
    private int pageIndex;
    private int pageSize;

    public GetSettingBlockMemberTask(final int userId, final int pageIndex, final int pageSize, final Context context) {
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            this.listener.onPreGetSettingBlockMember();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        // Query order matches the constructor: userId 5, pageIndex 1, pageSize 10 give
        // "userid=5&pageindex=1&pagesize=10".
        return String.format("https://api.backend-service.example/api/settings/memberblock20?userid=%s&pageindex=%s&pagesize=%s", userId, pageIndex, pageSize);
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String result) {
        if (listener != null) {
            this.listener.onGetSettingBlockMemberSuccessfully(result);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String result) {
        if (listener != null) {
            this.listener.onGetSettingBlockMemberFailure(result);
        }
    }

    public interface OnGetSettingBlockMemberListener {
        public void onPreGetSettingBlockMember();
        public void onGetSettingBlockMemberFailure(final String message);
        public void onGetSettingBlockMemberSuccessfully(final String message);
    }

    @Override
    protected String setSharePrefeKey() {
        // All three numbers join the key with underscores; 5, 1, 10 add "_5_1_10", so a different
        // page or user gives a different key.
        return "GET_SETTING_BLOCK_MEMBER_URL".toLowerCase() + "_" + this.userId + "_" + this.pageIndex + "_" + this.pageSize;
    }
}
