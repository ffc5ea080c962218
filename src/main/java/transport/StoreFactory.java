/*
 * Dagger factory for EventStore. It keeps providers for a Context, EventWriter, EventGuard and
 * SettingsStore, and each get pulls one value from each and passes them to provideStore.
 * provideStore delegates to StoreModule.create and turns a null result into a NullPointerException
 * through checkNotNull.
 */
package transport;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import scheduling.EventGuard;
import scheduling.EventStore;

import persistence.EventWriter;

import settings.SettingsStore;

public final class StoreFactory implements Factory<EventStore> {
  private final Provider<Context> contextProvider;

  private final Provider<EventWriter> eventWriterProvider;

  private final Provider<EventGuard> guardProvider;

  /**
   * Supplies the SettingsStore; it becomes the fourth argument to
   * StoreModule.create.
   */
  private final Provider<SettingsStore> settingsProvider;

  public StoreFactory(
      Provider<Context> contextProvider,
      Provider<EventWriter> eventWriterProvider,
      Provider<EventGuard> guardProvider,
          Provider<SettingsStore> settingsProvider) {
    this.contextProvider = contextProvider;
    this.eventWriterProvider = eventWriterProvider;
    this.guardProvider = guardProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public EventStore get() {
      return provideStore(contextProvider.get(), eventWriterProvider.get(), guardProvider.get(), settingsProvider.get());
  }

  /**
   * Only stores the providers; none of them is called until get runs.
   */
  public static StoreFactory create(
      Provider<Context> contextProvider,
      Provider<EventWriter> eventWriterProvider,
      Provider<EventGuard> guardProvider,
      Provider<SettingsStore> settingsProvider) {
    return new StoreFactory(contextProvider, eventWriterProvider, guardProvider, settingsProvider);
  }

  /**
   * Arguments pass to StoreModule.create in this same order: context, writer, guard, then
   * settings.
   */
  public static EventStore provideStore(Context context, EventWriter eventWriter,
                                        EventGuard guard, SettingsStore settings) {
    return Preconditions.checkNotNull(StoreModule.create(context, eventWriter, guard, settings), "Cannot return null from a non-@Nullable @Provides method");
  }
}
