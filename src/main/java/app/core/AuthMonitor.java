package app.core;

/**
 * The state of the device's sign-in as an ad request reports it.
 */
public final class AuthMonitor {
    private AuthMonitor() {
    }

    public static final class Info {
        public final int status;
        public final long lastUpdated;
        public final long expiry;

        public Info(int status, long lastUpdated, long expiry) {
            this.status = status;
            this.lastUpdated = lastUpdated;
            this.expiry = expiry;
        }
    }
}
