package com.android.vanilla.model;

/**
 * A fixed gender choice: id as the server knows it, label shown in lists, short code (e.g. "TM2F").
 */
public class Gender {
	private int genderId;
	private String genderName;
	private String shortName;

	public Gender(int genderId, String genderName, String shortName) {
		this.genderId = genderId;
		this.genderName = genderName;
		this.shortName = shortName;
	}

	public int getGenderId() {
		return genderId;
	}

	public String getGenderName() {
		return genderName;
	}
}
