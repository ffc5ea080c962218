/*
 * Keeps the list it is handed without copying it; EncoderSettingsBuilder passes it a fresh copy.
 */
package n3;

import java.util.List;

/**
 * Encoder settings: the configurations it was built from, in order.
 */
public final class EncoderSettings {
    private final List<Object> configs;

    public EncoderSettings(List<Object> configs) {
        this.configs = configs;
    }
}
