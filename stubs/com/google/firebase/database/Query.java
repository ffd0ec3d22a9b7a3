// Stand-in for Firebase Realtime Database's Query (com.google.firebase:firebase-database).
package com.google.firebase.database;

import java.util.List;

/**
 * A location in the in-memory tree of FirebaseDatabase, read once per listener.
 */
public class Query {

    final List<String> path;

    Query(List<String> path) {
        this.path = path;
    }

    /**
     * The listener gets the data at this location on the main
     * looper, as it is when the callback runs.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // Never calls onCancelled, unlike Firebase on denial.
        FirebaseDatabase.post(() -> listener.onDataChange(new DataSnapshot(key(), FirebaseDatabase.read(path))));
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }
}
