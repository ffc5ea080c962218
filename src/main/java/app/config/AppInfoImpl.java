/*
 * Immutable AppInfo holding an app id, version name, build type, version code and package name,
 * each returned unchanged by its getter. The constructor is private, so instances come only from
 * the nested Builder. Callers set fields on a Builder in any order, then build() copies the
 * Builder's current values into a new AppInfoImpl.
 */
package app.config;

final class AppInfoImpl extends AppInfo {
    private final String appId;
    private final String versionName;
    private final String buildType;
    private final long versionCode;
    private final String packageName;

    private AppInfoImpl(String appId, String versionName, String buildType, long versionCode, String packageName) {
        this.appId = appId;
        this.versionName = versionName;
        this.buildType = buildType;
        this.versionCode = versionCode;
        this.packageName = packageName;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public String getBuildType() {
        return buildType;
    }

    @Override
    public long getVersionCode() {
        return versionCode;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    /**
     * Mutable collector of the five values; every setter returns this, so calls can be chained.
     * Fields never set stay null, or 0 for versionCode, and build() passes them on unchecked.
     * Calling build() again after more setters gives a new instance and leaves earlier ones
     * unchanged.
     */
    static final class Builder extends AppInfo.Builder {
        private String appId;
        private String versionName;
        private String buildType;
        private long versionCode;
        private String packageName;

        @Override
        public AppInfo.Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        @Override
        public AppInfo.Builder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        @Override
        public AppInfo.Builder setBuildType(String buildType) {
            this.buildType = buildType;
            return this;
        }

        @Override
        public AppInfo.Builder setVersionCode(long versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        @Override
        public AppInfo.Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        @Override
        public AppInfo build() {
            return new AppInfoImpl(appId, versionName, buildType, versionCode, packageName);
        }
    }
}
