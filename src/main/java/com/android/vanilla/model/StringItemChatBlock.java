/*
 * Pairs a string with an int colour value, both set in the constructor.
 */
package com.android.vanilla.model;

public class StringItemChatBlock 
{
	private int strColor ;
	private String strItem;
	
	/**
	 * The parameters come in the order text, then colour. Callers pass them that way even though
	 * the fields are assigned colour first.
	 */
	public StringItemChatBlock(String str , int color)
	{
		this.strColor = color;
		this.strItem = str ;
	}

	public String getStrItem()
	{
		return strItem;
	}

	public void setStrItem(String strItem)
	{
		this.strItem = strItem;
	}

	public int getStrColor()
	{
		return strColor;
	}

	public void setStrColor(int strColor)
	{
		this.strColor = strColor;
	}
	
	
}
