/*
 * Gson-mapped request holding an allow flag, a chat id, a user id and a friend id, each serialized
 * under its capitalized JSON key and defaulting to 0.
 */
package com.android.vanilla.myprofile;

import com.google.gson.annotations.SerializedName;

public class ObjectDataInputAskSeePhoto {

	/**
	 * Allow is an int, so Gson writes a number rather than true or false.
	 */
	@SerializedName("Allow")
	private int Allow = 0;

	@SerializedName("ChatId")
	private int ChatId = 0;

	@SerializedName("UserId")
	private int UserId = 0;

	@SerializedName("UserFriendId")
	private int UserFriendId = 0;

	public int getAllow() {
		return Allow;
	}

	public void setAllow(int allow) {
		Allow = allow;
	}

	public int getChatId() {
		return ChatId;
	}

	public void setChatId(int chatId) {
		ChatId = chatId;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getUserFriendId() {
		return UserFriendId;
	}

	public void setUserFriendId(int userFriendId) {
		UserFriendId = userFriendId;
	}

}
