/*
 * Holds one event card that Gson fills from JSON keys with the same names. The class has only
 * getters, so its values come from deserialization alone. Keys missing from the JSON keep the
 * field initializers: text fields read as "", id as 0, and youtubeId and linkUrl as null.
 */
package com.android.vanilla.weekenders;

import com.google.gson.annotations.SerializedName;

/**
 * One weekender event card. youtubeId null hides the player; linkUrl null or "" hides the link.
 */
public class WeekendersItem {

	@SerializedName("id")
	private int id = 0;

	@SerializedName("title")
	private String title = "";

	@SerializedName("description")
	private String description = "";

	@SerializedName("imageUrl")
	private String imageUrl = "";

	@SerializedName("youtubeId")
	private String youtubeId = null;

	@SerializedName("mobile")
	private String mobile = "";

	@SerializedName("email")
	private String email = "";

	@SerializedName("linkUrl")
	private String linkUrl = null;

	public WeekendersItem() {
	}

	public int getId() {
		return id;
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

	public String getYoutubeId() {
		return youtubeId;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getLinkUrl() {
		return linkUrl;
	}
}
