/*
 * Gson fills one chat message from a reply, and the setters let code build a message locally
 * before it is shown. The two int ids start at 0, so a reply without those keys yields 0 rather
 * than an error. The strings keep the null of an absent key.
 */
package com.android.vanilla.chatroom;

import com.google.gson.annotations.SerializedName;

/**
 * One open-chat message. Strings stay null when the key is absent (the adapter null-checks them).
 * payLoad is JSON text of a product card, or null/""/"null" for plain text.
 */
public class ObjectItemChatRoom {

    /**
     * The 0 initialisers hold for missing keys because Gson uses the no-argument constructor,
     * which runs field initialisers before any key is read.
     */
    @SerializedName("chatId")
    private int chatId = 0;

    @SerializedName("userId")
    private int userId = 0;

    @SerializedName("name")
    private String name;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("message")
    private String message;

    @SerializedName("createDate")
    private String createDate;

    /**
     * Any of the three spellings fills this one field when parsed, while serialising writes it
     * only under payload.
     */
    @SerializedName(value = "payload", alternate = {"payLoad", "Payload"})
    private String payLoad;

    public ObjectItemChatRoom() {
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * imageUrl has no setter, so it comes only from parsing and stays null on a locally built
     * message.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }
}
