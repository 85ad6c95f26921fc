/*
 * Callbacks the friend fragments send their host activity to load lists or open screens.
 */
package com.android.vanilla.friend;

public interface OnFriendScreenListener {
	public void onLoadFriendGrid();
	public void onLoadRequestList();
	public void onLoadMyRequestList();
	public void onOpenSearchScreen();
	public void onOpenSearchFriend();
}
