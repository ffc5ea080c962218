package internal;

import inject.Provider;

/** A provider that builds its value from other providers. */
public interface Factory<T> extends Provider<T> {
}
