/*
 * Dagger factory that supplies an EventGuard built from a SettingsStore. On each call, get pulls
 * the settings from its provider and passes them to provideEventGuard, which delegates to
 * EventGuardModule.create.
 */
package transport;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import scheduling.EventGuard;

import settings.SettingsStore;

public final class EventGuardFactory implements Factory<EventGuard> {
  private final Provider<SettingsStore> settingsProvider;

  public EventGuardFactory(
      Provider<SettingsStore> settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public EventGuard get() {
      return provideEventGuard(settingsProvider.get());
  }

  public static EventGuardFactory create(
      Provider<SettingsStore> settingsProvider) {
      return new EventGuardFactory(settingsProvider);
  }

  /**
   * A null from EventGuardModule.create makes checkNotNull throw a NullPointerException carrying
   * this message instead of returning null.
   */
  public static EventGuard provideEventGuard(SettingsStore settings) {
    return Preconditions.checkNotNull(EventGuardModule.create(settings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
