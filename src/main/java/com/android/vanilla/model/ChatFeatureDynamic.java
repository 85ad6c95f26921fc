/*
 * Mutable holder for one integer friend id, which stays 0 until set.
 */
package com.android.vanilla.model;

public class ChatFeatureDynamic {
    private int UserFriendId = 0;
    public int getUserFriendId() {
        return UserFriendId;
    }

    public void setUserFriendId(int userFriendId) {
        UserFriendId = userFriendId;
    }

}
