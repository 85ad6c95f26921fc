/*
 * A plain mutable bean for one product card. It has a no-argument constructor and a getter and
 * setter for each field, and none of them check anything. Until it is set, each int reads 0 and
 * each String reads null. Callers fill it field by field after creating it.
 */
package com.android.vanilla.advancechat;

/**
 * One product card for the chat: id, full image and thumbnail file names, link, status (1 = starred).
 */
public class ItemProductChatRecyclerObject {
	private int id;
	private String imgFull;
	private String imgIcon;
	private String link;
	private int status;

	/**
	 * Leaves every field at its default, so an unset id or status reads 0.
	 */
	public ItemProductChatRecyclerObject() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImgFull() {
		return imgFull;
	}

	public void setImgFull(String imgFull) {
		this.imgFull = imgFull;
	}

	public String getImgIcon() {
		return imgIcon;
	}

	public void setImgIcon(String imgIcon) {
		this.imgIcon = imgIcon;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
