// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): there is no crash
// server; the user id and log lines go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        Log.d(TAG, "User id: " + userId);
    }

    public void log(String message) {
        Log.d(TAG, message);
    }
}
