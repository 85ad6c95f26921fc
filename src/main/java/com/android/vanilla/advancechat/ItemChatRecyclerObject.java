package com.android.vanilla.advancechat;

/**
 * One advanced-chat tool icon: its id, drawable resource, and whether it is the selected one.
 */
public class ItemChatRecyclerObject {
	private int id;
	private int imageId;
	private boolean status;

	public ItemChatRecyclerObject(int id, int imageId, boolean status) {
		this.id = id;
		this.imageId = imageId;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public int getImageId() {
		return imageId;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
