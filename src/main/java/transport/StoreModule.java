/*
 * Static factory with no state; the private constructor keeps it from being instantiated.
 */
package transport;

import android.content.Context;

import persistence.EventWriter;

import scheduling.EventGuard;
import scheduling.EventStore;

import settings.SettingsStore;

/**
 * Provides the work scheduler; there is none without a context to run it in. The project runs no
 * upload work, so a scheduled attempt starts nothing.
 */
final class StoreModule {
  private StoreModule() {
  }

  static EventStore create(Context context, EventWriter writer, EventGuard guard, SettingsStore settings) {
    if (context == null) {
      return null;
    }
    // Each call builds a new no-op lambda; the writer, guard and settings passed in are not kept.
    return (transportContext, attempt) -> {
    };
  }
}
