// Stand-in for Firebase instance id (com.google.firebase.iid).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
