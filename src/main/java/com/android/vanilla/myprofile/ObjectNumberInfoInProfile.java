/*
 * Gson model for the counters block that ObjectProfile holds in its menu field: userId, several
 * Integer counts such as favorites, likes, matches and messages, plus an expTime value and a
 * verify Boolean. All fields are boxed and have no initializers, so any key absent from the JSON,
 * or sent as null, leaves the field null. Every field carries @Expose as well as @SerializedName,
 * so it is read the same whether or not the Gson instance is set to exclude fields lacking
 * @Expose.
 */
package com.android.vanilla.myprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ObjectNumberInfoInProfile {
    @SerializedName("userId")
    @Expose
    private Integer userId;

    @SerializedName("favorites")
    @Expose
    private Integer favorites;

    @SerializedName("likes")
    @Expose
    private Integer likes;

    @SerializedName("matches")
    @Expose
    private Integer matches;

    @SerializedName("friends")
    @Expose
    private Integer friends;

    @SerializedName("friendsRequest")
    @Expose
    private Integer friendsRequest;

    @SerializedName("messages")
    @Expose
    private Integer messages;

    @SerializedName("expTime")
    @Expose
    private Integer expTime;

    @SerializedName("fans")
    @Expose
    private Integer fans;

    @SerializedName("visitor")
    @Expose
    private Integer visitor;

    /**
     * verify is the one Boolean field; writing if (getVerify()) throws NullPointerException when
     * the key was missing, so comparing with Boolean.TRUE treats an absent value as false.
     */
    @SerializedName("verify")
    @Expose
    private Boolean verify;

    @SerializedName("openChat")
    @Expose
    private Integer openChat;

    @SerializedName("newsCount")
    @Expose
    private Integer newsCount;

    /**
     * Getters hand back the boxed value unchanged; unboxing a null result, for example adding
     * getLikes() to an int, throws NullPointerException.
     */
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getFavorites() {
        return favorites;
    }

    public void setFavorites(Integer favorites) {
        this.favorites = favorites;
    }

    public Integer getFriends() {
        return friends;
    }

    public void setFriends(Integer friends) {
        this.friends = friends;
    }

    public Integer getFriendsRequest() {
        return friendsRequest;
    }

    public void setFriendsRequest(Integer friendsRequest) {
        this.friendsRequest = friendsRequest;
    }

    public Integer getMessages() {
        return messages;
    }

    public void setMessages(Integer messages) {
        this.messages = messages;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getVisitor() {
        return visitor;
    }

    public void setVisitor(Integer visitor) {
        this.visitor = visitor;
    }

    public Integer getFans() {
        return fans;
    }

    public void setFans(Integer fans) {
        this.fans = fans;
    }

    public Integer getMatches() {
        return matches;
    }

    public void setMatches(Integer matches) {
        this.matches = matches;
    }

    public Integer getExpTime() {
        return expTime;
    }

    public void setExpTime(Integer expTime) {
        this.expTime = expTime;
    }

    public Boolean getVerify() {
        return verify;
    }

    public void setVerify(Boolean verify) {
        this.verify = verify;
    }

    public Integer getOpenChat() {
        return openChat;
    }

    public void setOpenChat(Integer openChat) {
        this.openChat = openChat;
    }

    public Integer getNewsCount() {
        return newsCount;
    }

    public void setNewsCount(Integer newsCount) {
        this.newsCount = newsCount;
    }
}
