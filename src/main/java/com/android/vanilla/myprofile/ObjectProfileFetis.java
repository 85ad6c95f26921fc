/*
 * Gson model for one entry of ObjectProfile's fetis list: userId, fetishesId and name, all kept as
 * Strings that default to "", so absent keys read as empty text while an explicit JSON null still
 * sets the field to null.
 */
package com.android.vanilla.myprofile;

import com.google.gson.annotations.SerializedName;

public class ObjectProfileFetis {

    @SerializedName("userId")
    private String userId = "";

    @SerializedName("fetishesId")
    private String fetishesId = "";

    @SerializedName("name")
    private String name = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFetishesId() {
        return fetishesId;
    }

    public void setFetishesId(String fetishesId) {
        this.fetishesId = fetishesId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
