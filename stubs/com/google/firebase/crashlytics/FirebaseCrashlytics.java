// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): there is no crash
// server; the user id and log lines go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    /** getInstance */
    public static FirebaseCrashlytics a() {
        return INSTANCE;
    }

    /** setUserId */
    public void b(String userId) {
        Log.d(TAG, "User id: " + userId);
    }

    /** log */
    public void a(String message) {
        Log.d(TAG, message);
    }
}
