/*
 * Gson-mapped report request holding the reporting user, the reported user, and integer codes for
 * content, report type and reason. Every field defaults to 0, so any field left unset is still
 * sent as 0.
 */
package com.android.vanilla.myprofile;

import com.google.gson.annotations.SerializedName;

public class ObjectDataInputReportPhoto {

	@SerializedName("UserId")
	private int UserId = 0;

	@SerializedName("ReportUserId")
	private int ReportUserId = 0;

	/**
	 * ContentBugs is an int code, not free text.
	 */
	@SerializedName("ContentBugs")
	private int ContentBugs = 0;

	@SerializedName("ReportType")
	private int ReportType = 0;

	@SerializedName("ReportReason")
	private int ReportReason = 0;

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getReportUserId() {
		return ReportUserId;
	}

	public void setReportUserId(int reportUserId) {
		ReportUserId = reportUserId;
	}

	public int getContentBugs() {
		return ContentBugs;
	}

	public void setContentBugs(int contentBugs) {
		ContentBugs = contentBugs;
	}

	public int getReportType() {
		return ReportType;
	}

	public void setReportType(int reportType) {
		ReportType = reportType;
	}

	public int getReportReason() {
		return ReportReason;
	}

	public void setReportReason(int reportReason) {
		ReportReason = reportReason;
	}

}
