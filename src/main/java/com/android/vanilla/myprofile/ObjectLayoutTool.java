/*
 * Tree node describing a profile attribute, filled by Gson from an id, name, parent id, code,
 * pmulti and smulti flags, a numeric start, end and step, and a list of child nodes. Fields
 * without @SerializedName, such as block, selection, percent and the chosen from/to range, are not
 * transient, so Gson still reads and writes them under their Java names. From and to use -1 as
 * "not chosen", and their getters fall back to start and end. MySilderRangePopup stores a user's
 * chosen range here through setFromValue and setToValue.
 */
package com.android.vanilla.myprofile;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ObjectLayoutTool {
	@SerializedName("aboutMeId")
	private int aboutMeId = 0;
	
	@SerializedName("name")
	private String name = "";
	
	@SerializedName("parentId")
	private String parentId = "";
	
	@SerializedName("code")
	private String code = "";
	
	@SerializedName("pmulti")
	private int pmulti = 0;
	
	@SerializedName("smulti")
	private int smulti = 0;
	
	@SerializedName("start")
	private int start = 0;
	
	@SerializedName("end")
	private int end = 0;
	
	@SerializedName("step")
	private int step = 0;
	
	private boolean block=false;
	
	
	
	
	/**
	 * -1 marks an unchosen bound. Any negative value is treated the same way.
	 */
	private int fromValue=-1;
	private int toValue=-1;
	
	
	/**
	 * Null for leaf nodes or when the JSON has no childs key, so callers must check before
	 * iterating.
	 */
	@SerializedName("childs")
	private ArrayList<ObjectLayoutTool> childs = null;
	
	private boolean isSelected = false;
	
	private int persent=0;

	public int getAboutMeId() {
		return aboutMeId;
	}

	public void setAboutMeId(int aboutMeId) {
		this.aboutMeId = aboutMeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getPmulti() {
		return pmulti;
	}

	public void setPmulti(int pmulti) {
		this.pmulti = pmulti;
	}

	public int getSmulti() {
		return smulti;
	}

	public void setSmulti(int smulti) {
		this.smulti = smulti;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}
	public ArrayList<ObjectLayoutTool> getChilds() {
		return childs;
	}

	public void setChilds(ArrayList<ObjectLayoutTool> childs) {
		this.childs = childs;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public int getPersent() {
		return persent;
	}

	public void setPersent(int persent) {
		this.persent = persent;
	}

	public boolean isBlock() {
		return block;
	}

	public void setBlock(boolean block) {
		this.block = block;
	}

	/**
	 * Example: start 18 with nothing chosen returns 18; after setFromValue(25) it returns 25.
	 */
	public int getFromValue() {
		if(fromValue<0)
			return this.start;
		return fromValue;
	}

	public void setFromValue(int fromValue) {
		this.fromValue = fromValue;
	}

	/**
	 * Example: end 60 and toValue -1 returns 60; setToValue(45) makes it return 45.
	 */
	public int getToValue() {
		if(toValue<0)
			return end;
		return toValue;
	}

	public void setToValue(int toValue) {
		this.toValue = toValue;
	}
}
