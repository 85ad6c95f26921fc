/*
 * Builds a fixed-shape bug report JSON from stored constructor values and posts it through the
 * AbstractHttpServicePost hooks, relaying the result to an optional listener. setJSONObject fills
 * the payload from the stored fields each time it is called, and the doOn hooks only forward to
 * the listener when one is set.
 */
package com.android.vanilla.httpservice.post;

import android.util.Log;

import com.android.vanilla.httpservice.AbstractHttpServicePost;

import org.json.JSONException;
import org.json.JSONObject;

public class PostBugReportTask  extends AbstractHttpServicePost{
	
	private static final String log_tag = "Vanilla PostBugReportTask: ";
	
	private onPostBugReportTaskListener listener;
	
	private int userId;
	private int reportUserId;
	private String contentBugs;
	@SuppressWarnings("unused")
	private boolean isAttachFile;
	
	/**
	 * set Listener
	 */
	public void setOnPostBugReportTaskListener(
			onPostBugReportTaskListener listener) {
		// The hooks read this field each time they run, so set the listener before the task
		// starts.
		this.listener = listener;
	}
	
	/**
	 * Constructor
	 */
	public PostBugReportTask(final int userId, final int reportUserId, final String contentBugs, final boolean isAttachFile){
		super();
		this.userId = userId;
		this.reportUserId = reportUserId;
		this.contentBugs = contentBugs;
		this.isAttachFile = isAttachFile;
	}

	@Override
	protected void doOnPreExecute() {
		if(listener != null){
			listener.onPrePostBugReportTask();
		}
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String string) {
		if(listener != null){
			// toString() is called on the result, so a null value would throw here.
			listener.onPostBugReportTaskSuccess(string.toString());
		}
		
	}

	@Override
	protected void doOnPostExecuteFailure(String string) {
		if(listener != null){
			listener.onPostBugReportTaskFailure(string);
		}
		
	}

	@Override
	protected JSONObject setJSONObject() {
		// The payload always carries UserId and ContentBugs from the constructor. ReportType is
		// always the constant "Bugs" and ReportReason is always "Report bugs".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserId", userId);
			jsonObject.put("ContentBugs", contentBugs);
			jsonObject.put("ReportType", "Bugs");
			jsonObject.put("ReportReason", "Report bugs");
		} catch (JSONException e) {
			// A JSONException is only logged, and whatever fields were added before it are still
			// returned.
			Log.e(log_tag, e.toString());
		}
		return jsonObject;
	}

	@Override
	protected String setSharePrefeKey() {
		// This request supplies no shared-preference key.
		return null;
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.app-backend.example/api/user/report";
	}
	
	public interface onPostBugReportTaskListener{
		void onPrePostBugReportTask();
		void onPostBugReportTaskSuccess(String responseString);
		void onPostBugReportTaskFailure(String responseString);
	}

}
