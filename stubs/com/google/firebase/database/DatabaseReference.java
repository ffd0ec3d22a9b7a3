// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase:firebase-database).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Writes go into the in-memory tree at once; their tasks complete on the main looper.
 */
public class DatabaseReference extends Query {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random random = new Random();
    private static final int[] lastRandomChars = new int[12];
    private static long lastPushTime;

    DatabaseReference(List<String> path) {
        super(path);
    }

    /** The location at a relative path below this one; '/' separates keys. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            if (key.matches(".*[.#$\\[\\]].*")) {
                // Throws IllegalArgumentException; the library throws DatabaseException for the
                // same path.
                throw new IllegalArgumentException("Invalid Firebase Database path: " + pathString);
            }
            childPath.add(key);
        }
        return new DatabaseReference(childPath);
    }

    /** A bean, map, string, number or boolean replaces the data here; null removes it. */
    public Task<Void> setValue(Object value) {
        return write(FirebaseDatabase.toTree(value));
    }

    public Task<Void> removeValue() {
        return write(null);
    }

    /** A child location with a new unique key; later keys sort after earlier ones. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    public String getKey() {
        return key();
    }

    private Task<Void> write(Object tree) {
        FirebaseDatabase.write(path, tree);
        TaskCompletionSource<Void> completion = new TaskCompletionSource<>();
        FirebaseDatabase.post(() -> completion.setResult(null));
        return completion.getTask();
    }

    /**
     * 8 characters of time in milliseconds, then 12 random ones; within one millisecond the random
     * part is counted up, so keys stay in order.
     */
    private static synchronized String nextPushKey() {
        // Clamped so that a clock set back still yields later keys; the library's generator does
        // not clamp.
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (sameTime) {
            int i = 11;
            while (lastRandomChars[i] == 63) {
                lastRandomChars[i--] = 0;
            }
            lastRandomChars[i]++;
        } else {
            for (int i = 0; i < 12; i++) {
                lastRandomChars[i] = random.nextInt(64);
            }
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastRandomChars[i]);
        }
        return new String(key);
    }
}
