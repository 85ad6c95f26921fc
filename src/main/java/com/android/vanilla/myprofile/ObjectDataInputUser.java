/*
 * Gson-mapped pair of a user id and a viewed user id, with the same JSON keys as
 * ObjectDataInputOtherUser. Both explicitly default to 0.
 */
package com.android.vanilla.myprofile;

import com.google.gson.annotations.SerializedName;

public class ObjectDataInputUser {

	@SerializedName("UserId")
	private int UserId = 0;

	@SerializedName("UserViewId")
	private int UserViewId = 0;

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getUserViewId() {
		return UserViewId;
	}

	public void setUserViewId(int userViewId) {
		UserViewId = userViewId;
	}

}
