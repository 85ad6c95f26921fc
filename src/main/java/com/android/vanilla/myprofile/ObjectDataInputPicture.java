/*
 * Gson-mapped picture record holding the owning user, image id, image URL and an integer status,
 * each under its capitalized JSON key.
 */
package com.android.vanilla.myprofile;

import com.google.gson.annotations.SerializedName;

public class ObjectDataInputPicture {

	@SerializedName("UserId")
	private int UserId = 0;

	@SerializedName("ImageId")
	private int ImageId = 0;

	/**
	 * Starts as an empty string rather than null, so unset instances serialize an empty URL.
	 */
	@SerializedName("ImageUrl")
	private String ImageUrl = "";

	@SerializedName("Status")
	private int Status = 0;

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getImageId() {
		return ImageId;
	}

	public void setImageId(int imageId) {
		ImageId = imageId;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

}
