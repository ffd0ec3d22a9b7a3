// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): the signed-in user is
// kept in memory, no server.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private static volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null until a sign-in has completed, and again after signOut. */
    public FirebaseUser getCurrentUser() {
        // Kept in memory only; Firebase Auth keeps the user signed in across app restarts.
        return currentUser;
    }

    /** The current user's id, null when nobody is signed in. */
    public String getUid() {
        FirebaseUser user = currentUser;
        return user == null ? null : user.getUid();
    }

    /** Signs the user in on the main looper, as a server's answer would arrive. */
    public Task<FirebaseUser> signIn(String uid, String displayName) {
        TaskCompletionSource<FirebaseUser> completion = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            currentUser = new FirebaseUser(uid, displayName);
            completion.setResult(currentUser);
        });
        return completion.getTask();
    }

    public void signOut() {
        currentUser = null;
    }
}
