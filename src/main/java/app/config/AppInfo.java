/*
 * Abstract description of an app build (id, version name, build type, version code and package
 * name), created through the abstract Builder, whose concrete type comes from AppInfoImpl.Builder.
 * It also exposes one shared EncoderSettings built from ConfigKeys.CONFIG.
 */
package app.config;

import n3.EncoderSettings;
import p3.EncoderSettingsBuilder;

public abstract class AppInfo {
    public abstract String getAppId();
    public abstract String getVersionName();
    public abstract String getBuildType();
    public abstract long getVersionCode();
    public abstract String getPackageName();

    /**
     * Built once when the class is initialized and shared by every caller.
     */
    public static final EncoderSettings DEFAULT_SETTINGS = new EncoderSettingsBuilder()
            .configureWith(ConfigKeys.CONFIG)
            .build();

    public static Builder newBuilder() {
        return new AppInfoImpl.Builder();
    }

    public static abstract class Builder {
        public abstract Builder setAppId(String appId);
        public abstract Builder setVersionName(String versionName);
        public abstract Builder setBuildType(String buildType);
        public abstract Builder setVersionCode(long versionCode);
        public abstract Builder setPackageName(String packageName);
        public abstract AppInfo build();
    }
}
