package com.android.vanilla.chatroom;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One open-chat category with the count of rooms that have new messages. Boxed: absent keys stay null.
 */
public class OpenChatsItem {

    @SerializedName("cateId")
    @Expose
    private Integer cateId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("newCount")
    @Expose
    private Integer newCount;

    public Integer getCateId() {
        return cateId;
    }

    public String getName() {
        return name;
    }

    public Integer getNewCount() {
        return newCount;
    }
}
