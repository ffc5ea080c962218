package transport;

import internal.Factory;
import internal.Preconditions;

import inject.Provider;

import scheduling.EventGuard;

import settings.SettingsStore;

public final class EventGuardFactory implements Factory<EventGuard> {
  private final Provider<SettingsStore> delegateProvider;

  public EventGuardFactory(
      Provider<SettingsStore> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public EventGuard get() {
      // The SettingsStore is fetched anew on each call.
      return provideEventGuard(delegateProvider.get());
  }

  public static EventGuardFactory create(
      Provider<SettingsStore> delegateProvider) {
      return new EventGuardFactory(delegateProvider);
  }

  /**
   * A null result from EventGuardModule.create is rejected by checkNotNull with this message
   * instead of being returned.
   */
  public static EventGuard provideEventGuard(SettingsStore delegate) {
    return Preconditions.checkNotNull(EventGuardModule.create(delegate), "Cannot return null from a non-@Nullable @Provides method");
  }
}
