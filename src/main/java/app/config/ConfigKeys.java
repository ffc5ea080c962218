/*
 * Holds one shared CONFIG instance; the private constructor prevents any others.
 */
package app.config;

/**
 * The configuration that AppInfo's default settings are built with.
 */
public final class ConfigKeys {
    public static final ConfigKeys CONFIG = new ConfigKeys();

    private ConfigKeys() {
    }
}
