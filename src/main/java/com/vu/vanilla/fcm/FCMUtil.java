/*
 * Registers this device's FCM token with the server for a user, and sends it only when it differs
 * from the token cached in preferences. submitFCMToken fetches the token asynchronously.
 * sendFCMToken2Server then checks the cache and runs RegisterRegIDTask. The token is cached under
 * "fcm_token" only after the server reports success.
 */
package com.vu.vanilla.fcm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.vanilla.httpservice.post.RegisterRegIDTask;
import com.android.vanilla.utils.UtilsPreference;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class FCMUtil {

    private static String TAG = "VUmbrella";

    public static void submitFCMToken(final Context context, final int userId) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        // This line is reached only when the task succeeded, so getResult has a
                        // value to return.
                        String token = task.getResult().getToken();
                        Log.d(TAG, "FCM Token: " + token);
                        sendFCMToken2Server(context, token, userId);
                    }
                });
    }

    private static void sendFCMToken2Server(final Context context, final String token, final int userId) {

        if (!shouldUpdateFCMToken(token, context)) {
            return;
        }

        // A failed registration leaves the cache untouched, so the next submitFCMToken call sends
        // the same token again.
        final RegisterRegIDTask task = new RegisterRegIDTask(token, userId);
        task.setOnRegisterRegIDTask(new RegisterRegIDTask.onRegisterRegIDTask() {
            @Override
            public void onPreRegisterRegIDTask() {

            }

            @Override
            public void onRegisterRegIDTaskSuccessfully(String response) {
                Log.d(TAG, "Send fcm token response: " + response);
                cacheFCMToken(token, context);
            }

            @Override
            public void onRegisterRegIDTaskFailure(String message) {

            }
        });
        task.execute();
    }

    private static void cacheFCMToken(String token, Context context) {
        UtilsPreference preference = new UtilsPreference(context);
        preference.setStringPref("fcm_token", token);
    }

    /**
     * Returns true when the cache is null or empty, or when it holds a different token. The
     * comparison ignores case, so tokens that differ only in letter case count as already sent.
     */
    private static boolean shouldUpdateFCMToken(String token, Context context) {
        UtilsPreference preference = new UtilsPreference(context);

        String cachedToken = preference.getStringPref("fcm_token");
        if (null == cachedToken || cachedToken.isEmpty()) {
            return true;
        } else if (cachedToken.equalsIgnoreCase(token)) {
            Log.e(TAG, "fcm token already set");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Storing null makes shouldUpdateFCMToken return true next time, so the next submitFCMToken
     * call registers the token again even if it has not changed.
     */
    public static void clearFCMToken(Context context) {
        UtilsPreference preference = new UtilsPreference(context);
        preference.setStringPref("fcm_token", null);
    }
}
