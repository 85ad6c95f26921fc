package com.android.vanilla.myprofile;

import com.google.gson.annotations.SerializedName;

/**
 * One profile attribute chip, e.g. key "Height " with value "180". Both are strings as sent.
 */
public class ObjectProfileAttributes {

    @SerializedName("key")
    private String key = "";

    @SerializedName("value")
    private String value = "";

    public ObjectProfileAttributes() {
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

}
