/*
 * Static factory only; each call with non-null settings builds a new, empty EventGuard instance.
 */
package transport;

import scheduling.EventGuard;

import settings.SettingsStore;

/** Provides the scheduling guard read from the settings; there is none without settings. */
final class EventGuardModule {
  private EventGuardModule() {
  }

  static EventGuard create(SettingsStore settings) {
    if (settings == null) {
      return null;
    }
    return new EventGuard() {
    };
  }
}
