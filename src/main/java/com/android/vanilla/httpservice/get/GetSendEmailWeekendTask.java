/*
 * Sends an email about one weekender entry through a GET request on AbstractHttpServiceGet. The
 * query carries the user id, the address and the weekender id. The key override returns null, and
 * the hooks pass their calls to an optional listener.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetSendEmailWeekendTask extends AbstractHttpServiceGet {
    private OnSendEmailWeekendListener listener;

    public void setSendEmailWeekendListener(final OnSendEmailWeekendListener listener) {
        this.listener = listener;
    }

    private int UserId;
    private int WeekenderId;
    private String Email;

    /**
     * Constructor order is user, weekender, email, while the URL writes user, email, weekender.
     */
    public GetSendEmailWeekendTask(final int userId, final int weekenderId, final String email, final Context context) {
        this.UserId = userId;
        this.WeekenderId = weekenderId;
        this.Email = email;
        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            this.listener.onPreSendEmailWeekend();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        // userId 1, email "b" and weekenderId 8 give "userId=1&email=b&weekenderId=8"; a null
        // email prints as "null".
        return String.format("https://api.backend-service.example/api/weekenders/sendemail?userId=%s&email=%s&weekenderId=%s", UserId, Email, WeekenderId);
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String result) {
        if (listener != null) {
            this.listener.onSendEmailWeekendSuccessfully(result);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String result) {
        if (listener != null) {
            this.listener.onSendEmailWeekendFailure(result);
        }
    }

    public interface OnSendEmailWeekendListener {
        public void onPreSendEmailWeekend();
        public void onSendEmailWeekendFailure(final String message);
        public void onSendEmailWeekendSuccessfully(final String message);
    }

    @Override
    protected String setSharePrefeKey() {
        // Returns null rather than a key string.
        return null;
    }
}
