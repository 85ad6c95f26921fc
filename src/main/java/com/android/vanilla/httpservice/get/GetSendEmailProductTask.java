/*
 * Sends an email about one chat ad through a GET request built on AbstractHttpServiceGet. The ad
 * id, the address and the sending user go into the query string, and the key string is fixed.
 * Start, success and failure reach an optional listener, each as a string where one is given.
 */
package com.android.vanilla.httpservice.get;

import android.content.Context;

import com.android.vanilla.httpservice.AbstractHttpServiceGet;

public class GetSendEmailProductTask extends AbstractHttpServiceGet {
    private OnSendEmailProductListener listener;

    public void setSendEmailProductListener(final OnSendEmailProductListener listener) {
        this.listener = listener;
    }

    private int ChatAdId;
    private int UserSend;
    private String email;

    /**
     * Parameters arrive as ad id, email, sender; the URL keeps the same order of ad id, email,
     * sender.
     */
    public GetSendEmailProductTask(final int chatAdId, final String email, final int userSend, final Context context) {
        this.ChatAdId = chatAdId;
        this.email = email;
        this.UserSend = userSend;
        this.context = context;
    }

    @Override
    protected void doOnPreExecute() {
        if (listener != null) {
            this.listener.onPreSendEmailProduct();
        }
    }

    @Override
    protected String setURLHttpServiceGet() {
        // The email string is inserted as given, so a null email becomes the text "null"; ChatAdId
        // 9, email "a", UserSend 4 give "ChatAdId=9&email=a&UserSend=4".
        return String.format("https://api.backend-service.example/api/user/chatad/sendemail?ChatAdId=%s&email=%s&UserSend=%s", ChatAdId, email, UserSend);
    }

    @Override
    protected void doOnPostExecuteSuccessfully(final String result) {
        if (listener != null) {
            this.listener.onSendEmailProductSuccessfully(result);
        }
    }

    @Override
    protected void doOnPostExecuteFailure(final String result) {
        if (listener != null) {
            this.listener.onSendEmailProductFailure(result);
        }
    }

    public interface OnSendEmailProductListener {
        public void onPreSendEmailProduct();
        public void onSendEmailProductFailure(final String message);
        public void onSendEmailProductSuccessfully(final String message);
    }

    @Override
    protected String setSharePrefeKey() {
        // The key holds none of the three values, so all sends share it.
        return "SEND_EMAIL_PRODUCT_URL".toLowerCase();
    }
}
