/*
 * Gson-mapped record of a user id, a friend id, a chat id and a type string, with plain accessors.
 * Each @SerializedName pins the JSON key to the capitalized field name, so renaming a Java field
 * does not change the keys read or written.
 */
package com.android.vanilla.model;

import com.google.gson.annotations.SerializedName;

public class ObjectDeleteMessage {

    /**
     * Keys absent from the JSON leave the 0 and empty-string defaults, because Gson builds the
     * object through the implicit no-argument constructor.
     */
    @SerializedName("UserId")
    private int UserId = 0;

    @SerializedName("UserFriendId")
    private int UserFriendId = 0;

    @SerializedName("ChatId")
    private int ChatId = 0;

    @SerializedName("Type")
    private String Type = "";

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getUserFriendId() {
        return UserFriendId;
    }

    public void setUserFriendId(int userFriendId) {
        UserFriendId = userFriendId;
    }

    public int getChatId() {
        return ChatId;
    }

    public void setChatId(int chatId) {
        ChatId = chatId;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
