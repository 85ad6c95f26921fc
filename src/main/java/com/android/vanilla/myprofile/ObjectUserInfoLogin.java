package com.android.vanilla.myprofile;

import com.google.gson.annotations.SerializedName;

/**
 * The login reply's member object (the same JSON as ObjectProfile), kept in prefs, plus the PIN.
 */
public class ObjectUserInfoLogin extends ObjectProfile {

    @SerializedName("pin")
    private String pin = "";

    public ObjectUserInfoLogin() {
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

}
