package com.android.vanilla.model;

import com.google.gson.annotations.SerializedName;

/**
 * One language from api/language, filled by Gson.
 */
public class Language {

	@SerializedName("name")
	private String name = "";

	public Language() {
	}

	public String getName() {
		return name;
	}
}
