/*
 * Gson fills one room entry from a JSON reply through the @SerializedName keys. Every field is
 * read-only after parsing except status, whose setter lets a caller change it afterwards. @Expose
 * marks every field, which matters only when Gson is built to require that annotation.
 */
package com.android.vanilla.chatroom;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One open-chat room in My chats / a category thread list. Boxed: absent keys stay null.
 */
public class MyChatsItem {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("cateName")
    @Expose
    private String cateName;

    @SerializedName("creatorName")
    @Expose
    private String creatorName;

    @SerializedName("createDate")
    @Expose
    private String createDate;

    /**
     * replyCount, members, status, star and userId are Integer, so unboxing one into an int throws
     * NullPointerException when its key was absent from the reply.
     */
    @SerializedName("replyCount")
    @Expose
    private Integer replyCount;

    @SerializedName("members")
    @Expose
    private Integer members;

    @SerializedName("imageUrl")
    @Expose
    private String imageUrl;

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("star")
    @Expose
    private Integer star;

    @SerializedName("userId")
    @Expose
    private Integer userId;

    /**
     * Callers comparing these boxed ids with == compare identities, not values, for numbers
     * outside the small cached Integer range; equals or intValue() avoids that.
     */
    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCateName() {
        return cateName;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public Integer getMembers() {
        return members;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Status is the only field a caller can change after parsing, so local updates such as a new
     * status survive until the list is parsed again.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStar() {
        return star;
    }

    public Integer getUserId() {
        return userId;
    }
}
