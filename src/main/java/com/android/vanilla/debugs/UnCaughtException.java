/*
 * Uncaught-exception handler that saves the crash's stack trace to external storage and then ends
 * the process. uncaughtException builds a dated text report, logs it, and calls sendErrorMail,
 * which runs recordErrorLog and handleUn before System.exit(1). handleUn sets the "report" flag,
 * writes the trace to vanilla/error_log/error_vanilla.txt and creates report_vanilla.txt.
 * DebugsReport.sendCrash later reads that flag and file.
 */
package com.android.vanilla.debugs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class UnCaughtException implements Thread.UncaughtExceptionHandler {

	private Context context = null;

	public UnCaughtException(Context ctx) {
		context = ctx;
	}

	@Override
	public void uncaughtException(Thread t, Throwable ee) {
		try {
			StringBuilder report = new StringBuilder();
			Date curDate = new Date();
			report.append("Error Report collected on : ")
					.append(curDate.toString()).append('\n').append('\n');
			report.append("Informations :").append('\n');

			report.append('\n').append('\n');
			report.append("Stack:\n");
			final StringWriter result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			ee.printStackTrace(printWriter);
			report.append(result.toString());
			printWriter.close();
			report.append('\n');
			report.append("**** End of current Report ***");
			Log.e(UnCaughtException.class.getName(),
					"Error while sendErrorMail" + report);
			
			// Does not return normally, because the process is ended inside this call.
			sendErrorMail(report, ee);
		} catch (Throwable t1) {
			Log.e(UnCaughtException.class.getName(),
					"Error while sending error e-mail", t1);
		}
	}

	@SuppressLint("SimpleDateFormat")
	void recordErrorLog(final Throwable t1) {
		handleUn(t1);
	}

	public void sendErrorMail(final StringBuilder report, Throwable t1) {
		recordErrorLog(t1);

		System.exit(1);   
        // Reached only if System.exit did not end the process.
        android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public void handleUn(final Throwable t1){
		final File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/vanilla/error_log");
		dir.mkdirs();              
		File[] dirListing = null;
		if (dir.isDirectory()) {
		    dirListing = dir.listFiles();
		}
		
		/***** Create Error File **/
		
		final File errorFile = new File(dir, "error_vanilla.txt");
		
		final StringWriter errors = new StringWriter();
		try{
            // The flag is set before the file is written, so it stays true even if the write below
            // fails.
            SharedPreference.setBoolean(context,"report", true);
			final PrintWriter pw = new PrintWriter(errors);
	
			String description= t1.toString();
			t1.printStackTrace(pw);
	
			final String errorString = errors.toString();
			
			pw.close();
	
			// FileOutputStream truncates an existing file, so only the latest crash trace is kept.
			final FileOutputStream fos = new FileOutputStream(errorFile);
			fos.write(errorString.getBytes());
			fos.close();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		/***** Create Report File **/
		
		
		final File reportFile = new File(dir, "report_vanilla.txt");
		try {
			// createNewFile leaves an existing file untouched and returns false.
			reportFile.createNewFile();
		} catch (final IOException e) {
			e.printStackTrace();
		}	
	}
}
