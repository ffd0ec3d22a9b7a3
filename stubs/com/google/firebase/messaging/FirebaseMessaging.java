// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): there is no
// messaging server; a subscription is only logged.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        Log.d("FirebaseMessaging", "Subscribed to topic " + topic);
        return Tasks.forResult(null);
    }
}
