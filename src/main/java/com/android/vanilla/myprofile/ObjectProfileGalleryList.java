/*
 * Gson model for ObjectProfile's galleryList: an int isPrivate value (0 when the key is absent)
 * and a gallery list that stays null unless the response carries it; getGallery returns that list
 * itself, not a copy.
 */
package com.android.vanilla.myprofile;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjectProfileGalleryList {

    @SerializedName("isPrivate")
    private int isPrivate = 0;

    @SerializedName("gallery")
    private ArrayList<ObjectProfileGallery> gallery = null;

    public ObjectProfileGalleryList() {
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public ArrayList<ObjectProfileGallery> getGallery() {
        return gallery;
    }

    public void setGallery(ArrayList<ObjectProfileGallery> gallery) {
        this.gallery = gallery;
    }

}
