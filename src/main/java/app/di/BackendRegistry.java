package app.di;

/** Looks up transport backends by name. */
public interface BackendRegistry {
    /** Returns null when no backend is registered under that name. */
    TransportBackend get(String backendName);
}
