/*
 * Carries UserFriendId, Allow and chatId as plain ints with getters and setters.
 */
package com.android.vanilla.model;

public class PrivatepictureDynamic
{
	private int UserFriendId = 0;
	
	private int Allow = 0;
	
	/**
	 * Defaults to -1, while the other two fields default to 0.
	 */
	private int chatId = -1;

	public int getUserFriendId()
	{
		return UserFriendId;
	}

	public void setUserFriendId(int userFriendId)
	{
		UserFriendId = userFriendId;
	}

	public int getAllow()
	{
		return Allow;
	}

	public void setAllow(int allow)
	{
		Allow = allow;
	}

	public int getChatId()
	{
		return chatId;
	}

	public void setChatId(int chatId)
	{
		this.chatId = chatId;
	}
	
	
}
