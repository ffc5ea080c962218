/*
 * Collects configurations in call order and can build settings any number of times.
 */
package p3;

import java.util.ArrayList;
import java.util.List;

import n3.EncoderSettings;

/**
 * Collects configurations with configureWith(), then build() builds the settings from them.
 */
public final class EncoderSettingsBuilder {
    private final List<Object> configs = new ArrayList<>();

    public EncoderSettingsBuilder configureWith(Object config) {
        configs.add(config);
        // Returns the same builder so calls can be chained; nulls and duplicates are added as
        // given.
        return this;
    }

    public EncoderSettings build() {
        // Copies the list so that later configureWith calls do not change settings already built.
        return new EncoderSettings(new ArrayList<>(configs));
    }
}
