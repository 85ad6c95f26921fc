// Stand-in for Google Play services (com.google.android.gms.common.api): "connects" on the main looper, as nothing remote is needed.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            // The API is ignored in this stub.
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }

    private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    public void registerConnectionCallbacks(ConnectionCallbacks callback) {
        callbacks.add(callback);
    }

    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        // In this stub connecting always succeeds on the next main-looper turn, while the real
        // client binds to Play services and can fail.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks)) {
                    c.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }
}
