/*
 * Tracks whether any activity is visible, keeps global flags and the application context in static
 * fields, and records crashes. onCreate resets the home-pressed preference, stores the application
 * context, calls OpenUDID_manager.sync, installs a process-wide uncaught exception handler and
 * registers activity lifecycle callbacks. The callbacks count started activities so that
 * isForeground can answer from that count. The crash handler passes the failure to handleUn, which
 * records it and ends the process.
 */
package com.android.vanilla;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import com.android.vanilla.tools.OpenUDID_manager;
import com.android.vanilla.utils.DuyPreferenceManager;
import com.android.vanilla.utils.UtilsPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class VanillaApplication extends MultiDexApplication {

    /**
     * Number of started but not yet stopped activities. Moving from activity A to activity B
     * briefly reaches 2, because B starts before A stops, and then settles at 1.
     */
    public static volatile int activityCount = 0;
    public static boolean hasPendingNotificationScreen = false;
    public static String CLASS_NAME;

    public static boolean WEATHER_EXIT = false;
    public static boolean GET_LOCATION = false;
    public static boolean EXIT = false;
    public static boolean appJustStarted = true;

    public static String TIME_MESSAGE_SERVER;

    private String MY_FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";

    /**
     * Application context stored in onCreate; it is null before that.
     */
    public static Context mContext;

    /**
     * True while at least one activity is between onStart and onStop.
     */
    public static boolean isForeground() {
        return activityCount > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DuyPreferenceManager.setHomePressed(false);
        mContext = getApplicationContext();
        OpenUDID_manager.sync(mContext);

        // Installed for all threads, and the previous default handler is not kept, so every
        // uncaught exception ends in handleUn.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                handleUn(thread, ex);
            }
        });

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityCount--;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
        });
    }

    // Writes the stack trace to external storage, leaves a report marker file and terminates the process.
    public void handleUn(Thread thread, Throwable ex) {

        // Crash logs go under vanilla/error_log on external storage; mkdirs changes nothing when
        // the folder already exists.
        File mFilePathFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/vanilla/error_log");
        mFilePathFolder.mkdirs();
        if (mFilePathFolder.isDirectory()) {
            mFilePathFolder.listFiles();
        }
        // The file name is fixed, and FileOutputStream without append truncates the file, so only
        // the latest crash's trace is kept.
        File output = new File(mFilePathFolder, "error_vanilla" + ".txt");

        try {
            // The "report" flag is set before the trace is written, so it stays set even if
            // writing the file fails.
            new UtilsPreference(mContext).setBooleanPref("report", true);
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            String stackTrace = sw.toString();
            pw.close();

            FileOutputStream outputStream = new FileOutputStream(output);
            outputStream.write(stackTrace.getBytes());
            outputStream.close();
        } catch (Exception ex1) {
            ex1.printStackTrace();
        }


        // Marker file created after the trace; createNewFile leaves an existing file untouched.
        File file = new File(mFilePathFolder, "report_vanilla" + ".txt");
        try {
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Ends the process with status 1 whether or not the files were written.
        System.exit(1);
    }
}
