/*
 * Carries a single UserFriendId, defaulting to 0, through one getter and one setter.
 */
package com.android.vanilla.model;

public class SendkissDynamic
{
	private int UserFriendId = 0;

	public int getUserFriendId()
	{
		return UserFriendId;
	}

	public void setUserFriendId(int userFriendId)
	{
		UserFriendId = userFriendId;
	}
	
}
