/*
 * Uploads the last saved crash log when a user profile is stored and the "report" flag is set.
 * sendCrash parses the "userInfo" preference into an ObjectProfile and checks the flag that
 * UnCaughtException sets. It then looks for error_vanilla.txt under vanilla/error_log on external
 * storage and starts a PostBugReportTask with the user's id and that file. The flag is cleared
 * only when the upload succeeds, so a failed upload is tried again on a later call.
 */
package com.android.vanilla.debugs;

import android.os.Environment;
import android.util.Log;

import com.android.vanilla.VanillaApplication;
import com.android.vanilla.myprofile.ObjectProfile;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.android.vanilla.utils.UtilsPreference;

import java.io.File;

public class DebugsReport {

    private static final String TAG = "DEBUGS_REPORT";

    private static String getJsonUser(){
        UtilsPreference pref = new UtilsPreference(VanillaApplication.mContext);
        return pref.getStringPref("userInfo");
    }

    /**
     * Returns null when the directory cannot be listed, is empty, or holds no file named exactly
     * error_vanilla.txt. mkdirs creates the directory as a side effect.
     */
    private static File getFilePart(){
        String uriSdCard = Environment.getExternalStorageDirectory().getAbsolutePath() + "/vanilla/error_log";
        File fileDir = new File(uriSdCard);
        fileDir.mkdirs();
        if (!fileDir.isDirectory()) {
            return null;
        }
        File[] dirListing = fileDir.listFiles();
        if (dirListing == null || dirListing.length <= 0) {
            return null;
        }
        File file = null;

        for (File child : dirListing) {
            if (child.getName() != null && child.getName().compareTo("error_vanilla.txt") == 0) {
                file = child;
                break;
            }
        }
        return file;
    }


	public static void sendCrash() {
		ObjectProfile myProfile = null;
		String json = getJsonUser();
		// A null or blank userInfo leaves myProfile null, so nothing is sent and nothing is
		// logged.
		if(json!=null && json.trim().length()>0){
			myProfile = DuyPreferenceManager.getClassFromJson(json, ObjectProfile.class);
		}
		if (myProfile != null) {
		    boolean report = SharedPreference.getBoolean(VanillaApplication.mContext, "report", false);
		    if (report) {
                Log.e(TAG, "Start Send Crash");
                // Each getFilePart call scans the directory again, so this path scans it up to
                // four times.
                Log.e(TAG, "File Dir " + (getFilePart() != null ? getFilePart().getAbsolutePath() : null));

                if (getFilePart() != null) {
                    new PostBugReportTask(myProfile.getUserId(),getFilePart(), new PostBugReportTask.onPostBugReportTaskListener() {

                        @Override
                        public void onPrePostBugReportTask() {

                        }

                        @Override
                        public void onPostBugReportTaskSuccess(String message) {
                            // Clearing the flag here stops the same log from being sent twice. A
                            // failure leaves the flag set for a retry.
                            SharedPreference.setBoolean(VanillaApplication.mContext, "report", false);
                            Log.e(TAG, message);
                        }

                        @Override
                        public void onPostBugReportTaskFailure(String message) {
                            Log.e(TAG, message);
                        }
                    }).execute();
                } else {
                    Log.e(TAG, "File log not found");
                }
            } else {
                Log.e(TAG, "Log not found");
            }
		}
	}

	private void DebugsReport() {

	}

}
