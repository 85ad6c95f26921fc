// Stand-in for Firebase instance id (com.google.firebase.iid), a host this machine lacks: a token made once on this device and
// kept in the app's SharedPreferences.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        final String token;
        try {
            token = getToken();
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
        return Tasks.<InstanceIdResult>forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        });
    }

    /**
     * Never null in this stub, while the real getToken can return null until a token has been
     * fetched.
     */
    public synchronized String getToken() {
        SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.iid", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
