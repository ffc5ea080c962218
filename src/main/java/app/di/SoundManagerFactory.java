/*
 * Dagger factory that builds a SoundManager from a Context provider and two SettingsStore
 * providers. Each get() call asks every provider once and returns a new SoundManager.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;
import settings.SettingsStore;

public final class SoundManagerFactory implements Factory {
    private final Provider contextProvider;
    private final Provider settingsProvider;
    private final Provider configProvider;

    public SoundManagerFactory(Provider contextProvider, Provider settingsProvider, Provider configProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.configProvider = configProvider;
    }

    public static SoundManagerFactory create(Provider contextProvider, Provider settingsProvider, Provider configProvider) {
        return new SoundManagerFactory(contextProvider, settingsProvider, configProvider);
    }

    public static SoundManager createSoundManager(Context context, SettingsStore settings, SettingsStore config) {
        return new SoundManager(context, settings, config);
    }

    @Override
    public SoundManager get() {
        // Raw provider results are cast here, so a wrongly typed binding throws ClassCastException
        // at get(). Settings and config share one type, so swapped providers in create() would
        // still compile.
        return createSoundManager((Context) this.contextProvider.get(), (SettingsStore) this.settingsProvider.get(), (SettingsStore) this.configProvider.get());
    }
}
