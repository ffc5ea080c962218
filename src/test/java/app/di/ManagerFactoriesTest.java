/*
 * Checks that SoundManagerFactory and StorageFactory build managers holding exactly the objects
 * their providers return. The storage factory is given the sound factory as its sound provider, so
 * the storage's sound manager must share the same context.
 */
package app.di;

import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.inject.Provider;
import settings.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class ManagerFactoriesTest {
  @Test
  public void factoriesBuildManagersFromTheirProviders() {
    Context context = RuntimeEnvironment.getApplication();
    // Two distinct anonymous stores, so assertSame can tell settings apart from config.
    SettingsStore settings = new SettingsStore() { };
    SettingsStore config = new SettingsStore() { };
    Provider<Context> contextProvider = () -> context;

    SoundManagerFactory soundFactory =
        SoundManagerFactory.create(contextProvider, () -> settings, () -> config);
    SoundManager sound = soundFactory.get();
    assertSame(context, sound.context);
    assertSame(settings, sound.settings);
    assertSame(config, sound.config);

    StorageManager storage = StorageFactory.create(contextProvider, soundFactory).get();
    assertSame(context, storage.context);
    assertSame(context, storage.soundManager.context);
  }
}
