/*
 * Gson-mapped data holder of integer ids, flags and counts plus one string code, exposed through
 * plain getters and setters. The annotations fix each JSON key to the capitalized field name, so
 * the Java fields can be renamed without changing the keys read or written.
 */
package com.android.vanilla.model;

import com.google.gson.annotations.SerializedName;

public class ObjectInvitetoplay {
    /**
     * Serialized names match the field names exactly, including the leading capital, so the JSON
     * must use keys such as UserId rather than userId.
     */
    @SerializedName("UserId")
    private int UserId = 0;

    @SerializedName("UserFriendId")
    private int UserFriendId = 0;

    @SerializedName("Allow")
    private int Allow = 0;

    @SerializedName("FuncId")
    private int FuncId = 0;

    /**
     * Missing keys leave the initializer defaults, 0 for the numbers and "" for Code, because Gson
     * constructs the object with its implicit no-argument constructor before filling fields.
     */
    @SerializedName("Credits")
    private int Credits = 0;

    @SerializedName("Code")
    private String Code = "";

    @SerializedName("ChatId")
    private int ChatId = 0;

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

    public int getAllow() {
        return Allow;
    }

    public void setAllow(int allow) {
        Allow = allow;
    }

    public int getFuncId() {
        return FuncId;
    }

    public void setFuncId(int funcId) {
        FuncId = funcId;
    }

    public int getCredits() {
        return Credits;
    }

    public void setCredits(int credits) {
        Credits = credits;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public int getChatId() {
        return ChatId;
    }

    public void setChatId(int chatId) {
        ChatId = chatId;
    }
}
