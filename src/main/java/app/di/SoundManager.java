/*
 * Keeps an Android Context and two SettingsStore objects, settings and config, in package-visible
 * final fields set once by the constructor.
 */
package app.di;

import android.content.Context;

import settings.SettingsStore;

public class SoundManager {
    final Context context;
    final SettingsStore settings;
    final SettingsStore config;

    public SoundManager(Context context, SettingsStore settings, SettingsStore config) {
        this.context = context;
        this.settings = settings;
        this.config = config;
    }
}
