// Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings) under the name the project imports:
// n_2.b_2 is its Builder, d(long) sets the minimum fetch interval in seconds, c() builds.
package a4;

public final class n_2 {
    private final long minimumFetchIntervalInSeconds;

    private n_2(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static final class b_2 {
        private long minimumFetchIntervalInSeconds = 43200L;

        public b_2 d(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public n_2 c() {
            return new n_2(minimumFetchIntervalInSeconds);
        }
    }
}
