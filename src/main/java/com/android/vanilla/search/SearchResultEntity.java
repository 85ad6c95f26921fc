package com.android.vanilla.search;

import com.android.vanilla.favorite.FavoriteMemberEntity;

/**
 * A search result card; FavoriteMemberEntity's fields with the gender as its short label ("M", "TM2F").
 */
public class SearchResultEntity extends FavoriteMemberEntity {

	private String gender = "";

	public SearchResultEntity() {
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
