// Stand-in for Firebase instance ID (com.google.firebase.iid): the real one needs a real Firebase project
// and Google Play services. It hands out a token made once per process.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
