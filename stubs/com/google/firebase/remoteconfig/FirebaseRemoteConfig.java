// Stand-in for Firebase Remote Config, which no registry here serves: the "server" holds only the
// values a test's own call hands it with setRemoteValues; fetchAndActivate makes them readable.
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

    private final Map<String, String> served = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** What the remote side serves from now on, in place of what it served before. */
    public synchronized void setRemoteValues(Map<String, String> values) {
        served.clear();
        served.putAll(values);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Completes on the main thread, after the served values have been made active. */
    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                boolean changed = !active.equals(served);
                active.clear();
                active.putAll(served);
                source.setResult(changed);
            }
        });
        return source.getTask();
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
