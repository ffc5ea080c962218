/*
 * Dagger factory that builds a StorageManager from a Context provider and a sound provider. Each
 * get() call asks both providers and returns a new StorageManager.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class StorageFactory implements Factory {
    private final Provider contextProvider;
    private final Provider soundProvider;

    public StorageFactory(Provider contextProvider, Provider soundProvider) {
        this.contextProvider = contextProvider;
        this.soundProvider = soundProvider;
    }

    public static StorageFactory create(Provider contextProvider, Provider soundProvider) {
        return new StorageFactory(contextProvider, soundProvider);
    }

    /**
     * soundManager must be a SoundManager or null, otherwise the cast throws ClassCastException.
     */
    public static StorageManager createStorageManager(Context context, Object soundManager) {
        return new StorageManager(context, (SoundManager) soundManager);
    }

    @Override
    public StorageManager get() {
        // The sound value is passed as Object and cast only inside createStorageManager, so a
        // wrong binding fails at get() rather than at compile time.
        return createStorageManager((Context) this.contextProvider.get(), this.soundProvider.get());
    }
}
