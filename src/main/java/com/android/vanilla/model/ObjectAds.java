/*
 * Plain data holder for one advert that Gson fills key by key; the no-argument constructor runs
 * the field initialisers first, so any key the reply leaves out keeps its default of empty text or
 * zero.
 */
package com.android.vanilla.model;

import com.google.gson.annotations.SerializedName;

/**
 * One advert from api/user/advertise. description stays null when absent (the row hides it).
 */
public class ObjectAds {

	@SerializedName("advertiseId")
	private int advertiseId = 0;

	@SerializedName("url")
	private String url = "";

	@SerializedName("title")
	private String title = "";

	@SerializedName("description")
	private String description = null;

	@SerializedName("imageUrl")
	private String imageUrl = "";

	@SerializedName("credits")
	private int credits = 0;

	public ObjectAds() {
	}

	public int getAdvertiseId() {
		return advertiseId;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getCredits() {
		return credits;
	}
}
