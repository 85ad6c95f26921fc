/*
 * Pairs a line of text with a selected flag. Both are set together in the constructor and can be
 * changed later through the setters.
 */
package com.android.vanilla.model;

public class ObjectItemReport
{
	private String contetn ;
	private boolean selected;
	
	
	
	/**
	 * Neither argument is checked, so a null contetn is stored as given.
	 */
	public ObjectItemReport(String contetn, boolean selected)
	{
		this.contetn = contetn;
		this.selected = selected;
	}
	
	

	public String getContetn()
	{
		return contetn;
	}

	public void setContetn(String contetn)
	{
		this.contetn = contetn;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	
}
