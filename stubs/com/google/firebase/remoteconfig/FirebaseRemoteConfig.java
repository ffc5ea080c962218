// Stand-in for Firebase Remote Config, with the methods the project calls. There is no server to fetch from, so
// fetchAndActivate() completes at once having activated nothing, and every value is its default (0 for a key without
// one).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings;
    private final Map<String, Object> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return new Task<>(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
        return new Task<>(null);
    }

    /** Fetch and activate: nothing is fetched, so nothing new is activated (result false). */
    public Task<Boolean> fetchAndActivate() {
        return new Task<>(Boolean.FALSE);
    }

    public double getDouble(String key) {
        Object value = defaults.get(key);
        return value == null ? 0 : Double.parseDouble(String.valueOf(value));
    }
}
