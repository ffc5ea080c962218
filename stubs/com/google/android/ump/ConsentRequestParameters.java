// Stand-in for the consent SDK's ConsentRequestParameters: Builder.setConsentDebugSettings(ConsentDebugSettings) sets
// the debug settings, build() builds.
package com.google.android.ump;

public final class ConsentRequestParameters {
    private final ConsentDebugSettings debugSettings;

    private ConsentRequestParameters(ConsentDebugSettings debugSettings) {
        this.debugSettings = debugSettings;
    }

    /**
     * Unlike the SDK's Builder, this has no setTagForUnderAgeOfConsent; only debug settings are
     * set.
     */
    public static final class Builder {
        private ConsentDebugSettings debugSettings;

        public Builder setConsentDebugSettings(ConsentDebugSettings debugSettings) {
            this.debugSettings = debugSettings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(debugSettings);
        }
    }
}
