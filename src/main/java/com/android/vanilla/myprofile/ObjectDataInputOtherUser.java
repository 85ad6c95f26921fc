/*
 * Gson-mapped pair of the requesting user's id and a viewed user's id, serialized as UserId and
 * UserViewId.
 */
package com.android.vanilla.myprofile;

import com.google.gson.annotations.SerializedName;

public class ObjectDataInputOtherUser {

	@SerializedName("UserId")
	private int UserId = 0;

	/**
	 * No initializer, but as an int field it still starts at 0.
	 */
	@SerializedName("UserViewId")
	private int UserViewId;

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
