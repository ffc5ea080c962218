package transport;

import android.content.Context;

import internal.Factory;
import internal.Preconditions;

import inject.Provider;

import scheduling.EventGuard;
import scheduling.EventStore;

import persistence.EventWriter;

import settings.SettingsStore;

public final class StoreFactory implements Factory<EventStore> {
  private final Provider<Context> contextProvider;

  private final Provider<EventWriter> storeWriterProvider;

  private final Provider<EventGuard> guardProvider;

  /**
   * Supplies a SettingsStore despite its name; it becomes the fourth argument to
   * StoreModule.create.
   */
  private final Provider<SettingsStore> clockProvider;

  public StoreFactory(
      Provider<Context> contextProvider,
      Provider<EventWriter> storeWriterProvider,
      Provider<EventGuard> guardProvider,
          Provider<SettingsStore> clockProvider) {
    this.contextProvider = contextProvider;
    this.storeWriterProvider = storeWriterProvider;
    this.guardProvider = guardProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public EventStore get() {
      // All four providers are resolved on every call, in argument order.
      return provideStore(contextProvider.get(), storeWriterProvider.get(), guardProvider.get(), clockProvider.get());
  }

  public static StoreFactory create(
      Provider<Context> contextProvider,
      Provider<EventWriter> storeWriterProvider,
      Provider<EventGuard> guardProvider,
      Provider<SettingsStore> clockProvider) {
    return new StoreFactory(contextProvider, storeWriterProvider, guardProvider, clockProvider);
  }

  public static EventStore provideStore(Context context, EventWriter storeWriter,
                                        EventGuard guard, SettingsStore clock) {
    // A null store from StoreModule.create is rejected here instead of being handed to callers.
    return Preconditions.checkNotNull(StoreModule.create(context, storeWriter, guard, clock), "Cannot return null from a non-@Nullable @Provides method");
  }
}
