// Stand-in for Firebase Remote Config, with the method names the project calls: u = setConfigSettingsAsync,
// w = setDefaultsAsync, i = fetchAndActivate. There is no server to fetch from, so i() completes at once having
// activated nothing, and every value is its default (0 for a key without one).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import a4.n_2;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private n_2 settings;
    private final Map<String, Object> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> u(n_2 settings) {
        this.settings = settings;
        return new Task<>(null);
    }

    public Task<Void> w(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
        return new Task<>(null);
    }

    /** Fetch and activate: nothing is fetched, so nothing new is activated (result false). */
    public Task<Boolean> i() {
        return new Task<>(Boolean.FALSE);
    }

    public double getDouble(String key) {
        Object value = defaults.get(key);
        return value == null ? 0 : Double.parseDouble(String.valueOf(value));
    }
}
