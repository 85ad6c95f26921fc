package com.android.vanilla.model;

import com.google.gson.annotations.SerializedName;

/**
 * One credit-history line: what was paid for, signed credits, when (raw text).
 */
public class ObjectHistory {

	@SerializedName("funcName")
	private String funcName = "";

	@SerializedName("credits")
	private int credits = 0;

	@SerializedName("actionDateTime")
	private String actionDateTime = "";

	public ObjectHistory() {
	}

	public String getFuncName() {
		return funcName;
	}

	public int getCredits() {
		return credits;
	}

	public String getActionDateTime() {
		return actionDateTime;
	}
}
