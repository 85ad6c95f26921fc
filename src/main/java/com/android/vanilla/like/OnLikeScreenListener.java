/*
 * Callbacks for the host activity; LikeMembersFragment calls onLoadLikeGrid after each load.
 */
package com.android.vanilla.like;

public interface OnLikeScreenListener
{
	public void onLoadLikeGrid();
	public void onLoadMatchGrid();
}
