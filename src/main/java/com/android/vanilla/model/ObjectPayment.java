/*
 * Gson-mapped payment record with three int fields. Each field's JSON key is the capitalised field
 * name exactly, for example "UserId", and each defaults to 0 when its key is absent.
 */
package com.android.vanilla.model;

import com.google.gson.annotations.SerializedName;

public class ObjectPayment
{
	@SerializedName("UserId")
	private int UserId = 0;
	
	@SerializedName("Credits")
	private int Credits = 0;
	
	@SerializedName("FuncId")
	private int FuncId = 0;

	
	public int getUserId()
	{
		return UserId;
	}

	public void setUserId(int userId)
	{
		this.UserId = userId;
	}

	public int getCredits()
	{
		return Credits;
	}

	public void setCredits(int credits)
	{
		this.Credits = credits;
	}

	public int getFuncId()
	{
		return FuncId;
	}

	public void setFuncId(int funcId)
	{
		this.FuncId = funcId;
	}
	
}
