/*
 * Plain data holder for one gallery photo that Gson fills key by key; absent keys keep empty text,
 * zero or false.
 */
package com.android.vanilla.myprofile;

import com.google.gson.annotations.SerializedName;

/**
 * One gallery photo. status 0 (or less) is private, 2 is the avatar.
 */
public class ObjectProfileGallery {

    @SerializedName("imageId")
    private int imageId = 0;

    @SerializedName("imageUrl")
    private String imageUrl = "";

    @SerializedName("status")
    private int status = 0;

    @SerializedName("isPrivate")
    private boolean isPrivate = false;

    public ObjectProfileGallery() {
    }

    public int getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The privacy flag arrives as its own key, apart from status, and is returned exactly as
     * received.
     */
    public boolean isIsPrivate() {
        return isPrivate;
    }

}
