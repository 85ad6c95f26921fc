/*
 * Sends a bug report as a multipart form to the report endpoint, using the abstract POST task. One
 * constructor takes text content and sets no listener; the other takes a log file and a listener,
 * which is how DebugsReport calls it. setSharePrefeKey returns null, so the base class neither
 * saves nor falls back to a cache. A network failure reaches the base class's (int, String) hook,
 * which this class does not override, so the listener is not told about it.
 */
package com.android.vanilla.debugs;

import android.annotation.SuppressLint;

import com.android.vanilla.VanillaApplication;
import com.android.vanilla.tools.Tools;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostBugReportTask extends AbstractHttpServicePostDebug {
	
	private onPostBugReportTaskListener listener;
	private int userId;
	private int reportUserId;
	private String contentBugs;
	private boolean isAttachFile;
	private File filePart;
	
    private static final String log_tag = "Vanilla PostBugReportTask: ";
    
	public interface onPostBugReportTaskListener {
		public void onPrePostBugReportTask();
		public void onPostBugReportTaskSuccess(String message);
		public void onPostBugReportTaskFailure(String message);
    }
	
	public void setOnPostBugReportTaskListener(onPostBugReportTaskListener listener2){
		this.listener = listener2;
	}

    /**
     * Leaves filePart and listener null; the listener can be set later with
     * setOnPostBugReportTaskListener, and ContentBugs then carries contentBugs.
     */
    public PostBugReportTask(int userId,int reportUserId,String contentBugs,boolean isAttachFile) {
        this.userId = userId;
        this.reportUserId = reportUserId;
        this.contentBugs = contentBugs;
        this.isAttachFile = isAttachFile;
    }

    /**
     * This is the only constructor that sets filePart; setParams attaches it when it is set.
     */
    public PostBugReportTask(int userId,File filePart, onPostBugReportTaskListener listener) {
        this.userId = userId;
        this.listener = listener;
        this.filePart = filePart;
    }

	@Override
	protected void doOnPreExecute() {
		if(listener!=null)
            listener.onPrePostBugReportTask();
	}

	@Override
	protected void doOnPostExecuteSuccessfully(String result) {
		if(listener!=null)
            listener.onPostBugReportTaskSuccess(result.toString());
	}

	@Override
	protected void doOnPostExecuteFailure(String result) {
		if(listener!=null)
            listener.onPostBugReportTaskFailure(result);
	}

	@SuppressLint("LongLogTag")
	@Override
	protected RequestBody setParams() {

        // If the device id lookup throws, deviceCode is sent as an empty string.
        String deviceUDID = "";
        try {
            deviceUDID = Tools.getDeviceUDID(VanillaApplication.mContext);
        } catch (Exception e){
            e.printStackTrace();
        }

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("UserId", String.valueOf(userId))
                .addFormDataPart("ContentBugs", filePart != null ? filePart.getName() : contentBugs)
                .addFormDataPart("ReportReason", "Report bugs")
                .addFormDataPart("deviceCode", deviceUDID);
        if (filePart != null) {
            // The file is read from disk when the request is written and is sent under the field
            // name "File".
            builder.addFormDataPart("File", filePart.getName(),
                        RequestBody.create(MediaType.parse("text/x-markdown; charset=utf-8"), filePart.getAbsoluteFile()));
        }
        return builder.build();
	}

	@Override
	protected String setURLHttpServicePost() {
		return "https://api.app.example/api/user/report";
	}

	@Override
	protected String setSharePrefeKey() {
		// A null key turns off both the cache fallback in doInBackground and the cache save in
		// onPostExecute.
		return null;
	}
}
