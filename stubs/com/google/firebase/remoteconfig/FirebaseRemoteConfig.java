// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config): there is no server,
// so the values are the defaults the app sets.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Replaces the defaults. */
    public synchronized void setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        defaults.putAll(values);
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings) {
        // Kept but never read, so fetch() ignores the minimum fetch interval, unlike Remote
        // Config.
        settings = configSettings;
    }

    /** Nothing is fetched, and the fetch succeeds on the main looper. */
    public Task<Void> fetch() {
        TaskCompletionSource<Void> completion = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> completion.setResult(null));
        return completion.getTask();
    }

    /** There are no fetched values, so nothing changes (false). */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /** The value as a number, 0 when missing or not a number. */
    public synchronized long getLong(String key) {
        Object value = defaults.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException notNumber) {
            return 0;
        }
    }

    /** The value as text, "" when missing. */
    public synchronized String getString(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
