package settings;

/** The stored settings the managers and modules are built with. */
public interface SettingsStore {
}
