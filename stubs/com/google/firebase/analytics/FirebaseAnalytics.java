// Stand-in for Firebase Analytics: logged events are kept in memory, in order, where a test can read them; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final List<Pair<String, Bundle>> events = new CopyOnWriteArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Keeps any name and parameters, without the length and reserved-name checks the real logEvent
     * applies.
     */
    public void logEvent(String name, Bundle params) {
        events.add(Pair.create(name, params));
    }

    /** The events logged so far: name and parameters. */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        return events;
    }
}
