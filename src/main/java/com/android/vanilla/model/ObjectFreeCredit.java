package com.android.vanilla.model;

import com.android.vanilla.vipaccount.BecomeVipEntity;
import com.google.gson.annotations.SerializedName;

/**
 * A feature price (funcId, funcName, credits, code, message from BecomeVipEntity) plus whether
 * it is active. Gson fills the inherited fields under their own names.
 */
public class ObjectFreeCredit extends BecomeVipEntity {

	@SerializedName(value = "isActive", alternate = "active")
	private boolean isActive = false;

	public ObjectFreeCredit() {
	}

	public boolean isActive() {
		return isActive;
	}
}
